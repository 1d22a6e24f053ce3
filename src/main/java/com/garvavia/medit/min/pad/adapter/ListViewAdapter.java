/*
 * Binds SubDraftsFileBeen drafts to maun_item rows with a type icon, title and time, and also
 * shows each draft's status text and, for one status, how many times it was selected. getView
 * reuses rows through a ViewHolder kept in the view's tag; getItem and getItemId both return the
 * position.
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

public class ListViewAdapter extends BaseAdapter{
	private List<SubDraftsFileBeen> list;
	private LayoutInflater mInflater;
	
	/**
	 * Holds the caller's list by reference; after setList swaps it, the owning view must be
	 * notified before it redraws.
	 */
	public ListViewAdapter(Context context,List<SubDraftsFileBeen> list){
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view == null){
			view = mInflater.inflate(R.layout.maun_item, null);
			holder=new ViewHolder();
			holder.extern = (ImageView) view.findViewById(R.id.extern);
			holder.time = (TextView) view.findViewById(R.id.startTime);
			holder.name = (TextView) view.findViewById(R.id.Reservation);
			holder.type = (TextView) view.findViewById(R.id.statu_type);
			holder.num = (TextView) view.findViewById(R.id.select_num);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		SubDraftsFileBeen been = list.get(position);
		// String codes "0", "1", "2", "3" and "5" each choose an icon; the literal is the receiver
		// of equals, so a null type simply matches nothing.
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
		// The title goes into the view held as time, and the time, followed by a tab, into the
		// view held as name.
		holder.time.setText(been.getTitle(),TextView.BufferType.SPANNABLE);
		holder.name.setText(been.getTime()+"\t");
		holder.type.setText(been.getStatus_type());
		// The count is written only for the status "审核通过"; for any other status the count view
		// is cleared, so a recycled row shows no earlier count.
		if("审核通过".equals(been.getStatus_type())){
			// With a select_num of "7", the concatenation gives "选用7次".
			String string = been.getSelect_num();
			holder.num.setText("选用" + string +"次");
		} else {
			holder.num.setText("");
		}
		return view;
	}
	public class ViewHolder {
		public TextView time;
		public TextView name;
		public ImageView extern;
		public TextView type;
		public TextView num;
	}
}
