/*
 * Base activity for screens that list guides and let the user like or unlike them, with the actual
 * saving done by CollectTools. onCreate builds the CollectTools instance that every later call
 * uses. doClickLike asks it whether the guide is already collected and then removes or adds it.
 * The listener passed along swaps the heart icon, tells the subclass through onCollect and can
 * play a scale animation. doClickTurnToDetail opens the guide's homepage for a result.
 */
package com.fendatro.tourist.activity.main.menu01.guide;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.dalnotra.util.AnimUtils;
import com.fendatro.base.bean.DiscoverGuideListItem;
import com.fendatro.tourist.R;
import com.fendatro.tourist.activity.collect.CollectTools;
import com.fendatro.tourist.activity.guide.NewHomepageActivity;
import com.fendatro.tourist.base.BaseActivity;

/**
 * 收藏导游抽象类
 */
public abstract class AbGuideListActivity extends BaseActivity {

    /**
     * Request code passed by doClickTurnToDetail, so a subclass can match it in onActivityResult.
     */
    protected final int REQUEST_CODE_HOMEPAGE = 1;

    /**
     * Only assigned in onCreate, so doClickLike called before onCreate would hit a null reference.
     */
    protected CollectTools collectTools;

    /**
     * collectFlage is 1 after adding a guide and 0 after removing it.
     */
    abstract public void onCollect(DiscoverGuideListItem item, int collectFlage);

    /**
     * Subclasses can set this to false to keep the icon change but skip the scale effect.
     */
    protected boolean showAnimation = true;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        collectTools = new CollectTools();
    }

    /**
     * 点击喜欢
     */
    public final void doClickLike(final ImageView iv, final DiscoverGuideListItem item) {
        // The branch follows the collected state CollectTools keeps for the guide's user id, not
        // the icon currently shown.
        if (collectTools.isCollect(item.getUser_id())) {
            delCollect(iv, item);
        } else {
            addCollect(iv, item);
        }
    }

    private void addCollect(final ImageView iv, final DiscoverGuideListItem item) {
        collectTools.addCollect(this, item, new CollectTools.OnCollectListener() {
            @Override
            public void collect() {
                // The icon and the onCollect call change only when CollectTools invokes collect().
                iv.setImageResource(R.drawable.ic_guide_like_s);
                onCollect(item, 1);

                if (showAnimation) {
                    AnimUtils.scale(iv, 800);
                }
            }
        });
    }

    private void delCollect(final ImageView iv, final DiscoverGuideListItem item) {
        collectTools.delCollect(this, item, new CollectTools.OnCollectListener() {
            @Override
            public void collect() {
                iv.setImageResource(R.drawable.ic_guide_like_n);
                onCollect(item, 0);

                if (showAnimation) {
                    AnimUtils.scale(iv, 800);
                }
            }
        });
    }

    /**
     * 跳转到Guide详细页面
     */
    public final void doClickTurnToDetail(DiscoverGuideListItem item) {
        Intent intent = new Intent(this, NewHomepageActivity.class);
        // The extra is keyed by this literal string, so the detail activity has to read it under
        // the same key.
        intent.putExtra("NewHomepageActivity.INTENT_KEY_DISCOVER_GUIDE_ITEM", item);
        startActivityForResult(intent, REQUEST_CODE_HOMEPAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates, and subclasses override it to handle REQUEST_CODE_HOMEPAGE.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
