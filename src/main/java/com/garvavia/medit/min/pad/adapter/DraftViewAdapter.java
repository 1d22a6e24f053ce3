/*
 * Binds SubDraftsFileBeen drafts to rows of the maun_item layout, each with a type icon, the draft
 * title and its time. getView reuses rows through a ViewHolder kept in the view's tag, and getItem
 * and getItemId both return the position itself rather than the draft.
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
import com.garvavia.medit.min.pad.been.SubDraftsFileBeen;

import java.util.List;

/** 
 * 草稿列表适配器
 */
public class DraftViewAdapter extends BaseAdapter{
	private List<SubDraftsFileBeen> list;
	private LayoutInflater mInflater;
	public DraftViewAdapter(Context context,List<SubDraftsFileBeen> list){
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}
	public List<SubDraftsFileBeen> getList() {
		return list;
	}
	public void setList(List<SubDraftsFileBeen> list) {
		this.list = list;
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.maun_item, null);
			holder=new ViewHolder();
			holder.extern = (ImageView) convertView.findViewById(R.id.extern);
			holder.time = (TextView) convertView.findViewById(R.id.startTime);
			holder.name = (TextView) convertView.findViewById(R.id.Reservation);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		SubDraftsFileBeen been = list.get(position);
		// The type is compared as a string with equals called on the literal, so a null type
		// matches no branch and throws no exception; codes "0", "1", "2", "3" and "5" each pick
		// their own icon.
		if("0".equals(been.getType()))
			holder.extern.setImageResource(R.drawable.text_page);
		else if("1".equals(been.getType()))
			holder.extern.setImageResource(R.drawable.gallery_page);
		else if("2".equals(been.getType()))
			holder.extern.setImageResource(R.drawable.video_page);
		else if("3".equals(been.getType()))
			holder.extern.setImageResource(R.drawable.music_page);
		else if("5".equals(been.getType()))
			holder.extern.setImageResource(R.drawable.mix_ioc);
		// The view held in time receives the title as a spannable buffer, and the view held in
		// name receives the time followed by a tab.
		holder.time.setText(been.getTitle(),TextView.BufferType.SPANNABLE);
		holder.name.setText(
				been.getTime()+"\t");
		return convertView;
	}
	/**
	 * Holds the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	public class ViewHolder {
		public TextView time;
		public TextView name;
		public ImageView extern;
	}

}
