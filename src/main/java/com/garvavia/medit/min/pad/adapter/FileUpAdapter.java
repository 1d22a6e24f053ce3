/*
 * Shows upload tasks as rows with a title, a progress bar and a status text. getView parses each
 * TaskInfo's length and uploaded size as decimal strings into the bar's maximum and progress, and
 * maps the numeric status to a fixed label. Rows are reused through a ViewHolder kept in the
 * view's tag.
 */
package com.garvavia.medit.min.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvavia.medit.min.pad.act.R;
import com.garvavia.medit.min.pad.been.TaskInfo;

import java.util.List;

public class FileUpAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		private  List<TaskInfo> list=null;
		
		public FileUpAdapter(Context context,List<TaskInfo> list){
		   this.list=list;
		   inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if(view == null){
				view = inflater.inflate(R.layout.fileup_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) view.findViewById(R.id.titleTv);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
				holder.state = (TextView) view.findViewById(R.id.stateTv);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			TaskInfo info = list.get(position);
			holder.title.setText(info.getTask_title());
			// The maximum is set only for a non-empty length, while the uploaded size is always
			// parsed; for example, length "2048" and upsize "512" fill a quarter of the bar.
			if(!"".equals(info.getTask_length()))
				holder.progressBar.setMax(Integer.parseInt(info.getTask_length()));
			holder.progressBar.setProgress(Integer.parseInt(info.getTask_upsize()));
			// Statuses -1, 1, 2, 3 and 4 each set their own label; the checks are separate ifs,
			// but at most one can match a given value.
			if(info.getTask_statu()==-1)
				holder.state.setText("等待上传...");
			if(info.getTask_statu()==1)
				holder.state.setText("正在上传...");
			if(info.getTask_statu()==2)
				holder.state.setText("暂停");
			if(info.getTask_statu()==3)
				holder.state.setText("上传完成");
			if(info.getTask_statu()==4)
				holder.state.setText("上传失败，请重新上传");
			return view;
		}

		public class ViewHolder{
			private TextView title;
			private ProgressBar progressBar;
			private TextView state;
		}
		
		public List<TaskInfo> getList() {
			return list;
		}

		public void setList(List<TaskInfo> list) {
			this.list = list;
		}
}
