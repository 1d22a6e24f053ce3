/*
 * Lists LoadFileBeen document entries, showing for each the file name taken from its path, a fixed
 * document icon and the file's size on disk. getView reuses rows through a ViewHolder kept in the
 * view's tag, reads the size from the file system each time a row is drawn, and gives entries with
 * the pitch flag set a highlight background.
 */
package com.garvavia.medit.min.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavia.medit.min.pad.act.R;
import com.garvavia.medit.min.pad.been.LoadFileBeen;

import java.io.File;
import java.util.List;

public class DocumentAdapter extends BaseAdapter{
	private List<LoadFileBeen> list;
	private LayoutInflater mInflater;
	
	public DocumentAdapter(Context context,List<LoadFileBeen> list){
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
			view = mInflater.inflate(R.layout.choosedoc_item, null);
			holder.img = (ImageView) view.findViewById(R.id.up_doc_sel_item_log);
			holder.title = (TextView) view.findViewById(R.id.up_doc_sel_item_title);
			holder.size = (TextView) view.findViewById(R.id.up_doc_sel_item_size);
			holder.layout = (LinearLayout) view.findViewById(R.id.up_doc_sel_item_layout);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		LoadFileBeen been = list.get(position);
		String path = been.getPath();
		// Keeps the text after the last slash, so "/sdcard/docs/a.pdf" gives "a.pdf"; a path with
		// no slash gives lastIndexOf -1, so the whole path is kept.
		String title = path.substring(path.lastIndexOf("/")+1);
		holder.title.setText(title);
		holder.img.setBackgroundResource(R.drawable.updoc);
		File file = new File(path);
		// Integer division truncates at each step: 2,500,000 bytes is 2441 KB, which is not under
		// 1024, so 2441/1024 shows as 2MB; anything below 1024 bytes shows as 0KB.
		if((file.length()/1024)<1024)
			holder.size.setText(file.length()/1024+"KB");
		else if((file.length()/1024/1024)<1024)
			holder.size.setText(file.length()/1024/1024+"MB");
		else
			holder.size.setText(file.length()/1024/1024/1024+"GB");
		if(been.isPitch()){
			holder.layout.setBackgroundResource(R.drawable.upgroundback);
		}else{
			holder.layout.setBackgroundDrawable(null);
		}
		return view;
	}
	
	public class ViewHolder{
		private ImageView img;
		private TextView title;
		private TextView size;
		private LinearLayout layout;
	}
	
	public List<LoadFileBeen> getList() {
		return list;
	}

	public void setList(List<LoadFileBeen> list) {
		this.list = list;
	}
}
