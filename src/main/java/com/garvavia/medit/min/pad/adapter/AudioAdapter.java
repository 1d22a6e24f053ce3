/*
 * Binds a list of LoadFileBeen audio entries to list rows, each showing the title with ".mp3"
 * appended, the artist and the duration. getView reuses recycled rows through a ViewHolder stored
 * as the view's tag, and gives entries whose pitch flag is set a highlight background. The list is
 * held by reference, so changes made through getList or setList show only after the owning list
 * view is told to refresh.
 */
package com.garvavia.medit.min.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavia.medit.min.pad.act.R;
import com.garvavia.medit.min.pad.been.LoadFileBeen;

import java.util.List;

/**
 * 音频上传适配器
 */
public class AudioAdapter extends BaseAdapter{
	private Context context;
	private List<LoadFileBeen> list;
	private LayoutInflater mInflater;
	
	/**
	 * Keeps the caller's list itself rather than a copy, and gets the inflater once from the
	 * context.
	 */
	public AudioAdapter(Context context,List<LoadFileBeen> list){
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view == null){
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.chooseaudio_item, null);
			holder.title = (TextView) view.findViewById(R.id.up_music_sel_item_title);
			holder.artist = (TextView) view.findViewById(R.id.up_music_sel_item_auth);
			holder.time = (TextView) view.findViewById(R.id.up_music_sel_item_time);
			holder.layout = (LinearLayout) view.findViewById(R.id.up_music_sel_item_layout);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		LoadFileBeen been = list.get(position);
		holder.title.setText(been.getTitle()+".mp3");
		holder.artist.setText(been.getArtist());
		holder.time.setText(been.getDuration());
		// The background is set in both branches because a recycled row may still carry the
		// highlight of the entry it showed before.
		if(been.isPitch()){
			holder.layout.setBackgroundResource(R.drawable.upgroundback);
		}else{
			holder.layout.setBackgroundDrawable(null);
		}
		return view;
	}
	
	public class ViewHolder{
		private TextView title;
		private TextView artist;
		private TextView time;
		private LinearLayout layout;
	}
	
	public List<LoadFileBeen> getList() {
		return list;
	}

	public void setList(List<LoadFileBeen> list) {
		this.list = list;
	}
}
