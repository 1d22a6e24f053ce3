/*
 * List adapter over a caller-owned list of attachments, showing each file name with an icon chosen
 * by its extension. Rows are recycled through a ViewHolder stored as the view tag, so findViewById
 * runs only when a row is first inflated. The list is held by reference, so the caller's changes
 * show after notifyDataSetChanged.
 */
package com.garvavia.medit.min.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavia.medit.min.pad.act.R;
import com.garvavia.medit.min.pad.been.AttachsBeen;
import com.garvavia.medit.min.pad.util.CommonUtil;

import java.util.ArrayList;

/**
 * 编辑页附件列表适配器：文件名和按类型区分的图标
 */
public class PacketAdapater extends BaseAdapter {
	private ArrayList<AttachsBeen> list;
	private LayoutInflater mInflater;

	public PacketAdapater(Context context, ArrayList<AttachsBeen> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.edit_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.name = (TextView) view.findViewById(R.id.text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String path = list.get(position).getAchsPath();
		// The name is the part after the last slash, so a/b/c.mp4 shows c.mp4; a path without a
		// slash gives lastIndexOf -1 and shows the whole path.
		holder.name.setText(path.substring(path.lastIndexOf("/") + 1));
		String type = CommonUtil.getExtensionName(path).toLowerCase();
		// The lower-cased extension must match one alternative in full, so JPG matches but jpgx
		// does not; mp3 gets the audio icon and anything else gets the document icon.
		if (type.matches("jpg|jpeg|png|bmp|gif")) {
			holder.icon.setImageResource(R.drawable.gallery_page);
		} else if (type.matches("3gp|mp4|wmv|flv|rmvb|avi|ts")) {
			holder.icon.setImageResource(R.drawable.video_page);
		} else if ("mp3".equals(type)) {
			holder.icon.setImageResource(R.drawable.music_page);
		} else {
			holder.icon.setImageResource(R.drawable.updoc);
		}
		return view;
	}

	public class ViewHolder {
		private ImageView icon;
		private TextView name;
	}
}
