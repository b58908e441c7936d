/*
 * Shows the bundled guide PDF from the app assets and closes when the close image is tapped.
 */
package com.fendatro.tourist;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.PDFView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ActivityPdf extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        PDFView guideDoc = (PDFView) findViewById(R.id.guideDoc);
        // The file name must match an asset packaged with the app; load starts rendering into the
        // view.
        guideDoc.fromAsset("guide-doc.pdf").load();
        ImageView closePdf = (ImageView) findViewById(R.id.closePdf);
        closePdf.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to VdsAgent before the activity finishes and returns to
                // the previous screen.
                VdsAgent.onClick(this, v);
                ActivityPdf.this.finish();
            }
        });
    }
}
