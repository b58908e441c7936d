/*
 * Binds each emoji model to one face icon cell, taking the image from the model's drawable id and
 * leaving the cell blank when the model has no character.
 */
package com.fendatro.base.message.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalnotra.adapter.ViewHolder;
import com.fendatro.base.BaseListAdapter;
import com.fendatro.lib.R;

import java.util.List;

public class FaceAdapter extends BaseListAdapter<MsgEmojiModle>{

	public FaceAdapter(Context context, List<MsgEmojiModle> datas) {
		super(context, datas, R.layout.item_face_icon);
	}

	@Override
	public void convert(ViewHolder holder, MsgEmojiModle item) {
		ImageView iv=(ImageView) holder.getView(R.id.face_iv);
		// The delete entry always shows its icon, even if its character is empty; any other entry
		// with an empty character gets a null drawable, so a recycled cell does not keep the
		// previous icon.
		if (item.getId () == R.drawable.face_delete_select) {
			iv.setImageResource (item.getId ());
		}else if (TextUtils.isEmpty(item.getCharacter())) {
			iv.setImageDrawable(null);
		}else {
			iv.setImageResource(item.getId());
		}
	}

}
