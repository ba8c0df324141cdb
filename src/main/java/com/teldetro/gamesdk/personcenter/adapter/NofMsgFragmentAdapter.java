/*
 * Shows the message list rows: addMsgData appends messages and refreshes, and getView fills each
 * row with author, time and content. The read flag picks two drawables and the text colors. Both
 * drawables are opened as raw streams, decoded to bitmaps on every bind and then closed. The
 * stream and bitmap fields are scratch space for one getView call and hold no state that other
 * methods read.
 */
package com.teldetro.gamesdk.personcenter.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.net.model.MsgFragmentJBean.Datas;
import com.teldetro.gamesdk.utils.NofUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NofMsgFragmentAdapter extends BaseAdapter {
	private List<Datas> mList = new ArrayList<Datas>();
	/**
	 * Holds a stream only inside a single getView call; it is set back to null after closing.
	 */
	private InputStream mNoticeInputStream;
	private Bitmap mNoticeBitmap;
	private InputStream mGotoInputStream;
	private Bitmap mGotoBitmap;
	
	public void addMsgData(List<Datas> datas){
		mList.addAll(datas);
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(NofUtils.addRInfo("layout","jyw_listview_fragment_personcenter_msg"), parent, false);
			holder.imageNotice = (ImageView) convertView.findViewById(NofUtils.addRInfo("id","jyw_msg_img"));
			holder.from = (TextView) convertView.findViewById(NofUtils.addRInfo("id","jyw_tv_msg_title"));
			holder.date = (TextView) convertView.findViewById(NofUtils.addRInfo("id","jyw_tv_msg_date"));
			holder.content = (TextView) convertView.findViewById(NofUtils.addRInfo("id","jyw_tv_msg_content"));
			holder.imgGotoMsg = (ImageView) convertView.findViewById(NofUtils.addRInfo("id","jyw_msg_gotomsg"));
			convertView.setTag(holder);
		}
		
		ViewHolder vh = (ViewHolder) convertView.getTag();
		Datas mds = mList.get(position);
		vh.from.setText(mds.getAuthor());
		vh.date.setText(mds.getCreate_time());
		vh.content.setText(mds.getContent());
		// 未读与已读消息使用不同的图标和文字颜色
		if(mds.getRead() == 0){
			mNoticeInputStream = parent.getContext().getResources().openRawResource(NofUtils.addRInfo("drawable","jyw_msg_notice"));
			mGotoInputStream = parent.getContext().getResources().openRawResource(NofUtils.addRInfo("drawable","jyw_gotomsg"));
			vh.from.setTextColor(0xffff9a17);
			vh.date.setTextColor(0xffff9a17);
			vh.content.setTextColor(0xffff9a17);
		}else if(mds.getRead() == 1){
			mNoticeInputStream = parent.getContext().getResources().openRawResource(NofUtils.addRInfo("drawable","jyw_msg_notice_already"));
			mGotoInputStream = parent.getContext().getResources().openRawResource(NofUtils.addRInfo("drawable","jyw_already_gotomsg"));
			vh.from.setTextColor(0xff363636);
			vh.date.setTextColor(0xff616161);
			vh.content.setTextColor(0xff616161);
		}
		// Decodes fresh bitmaps on every bind, so each bound row gets its own pair.
		mNoticeBitmap = BitmapFactory.decodeStream(mNoticeInputStream);
		mGotoBitmap = BitmapFactory.decodeStream(mGotoInputStream);
		try {
			// The goto stream is closed in the same block as the notice stream. Nulling both
			// clears the fields so no later bind finds a stream that is already closed.
			if (mNoticeInputStream != null) {
				mNoticeInputStream.close();
				mGotoInputStream.close();
				mNoticeInputStream = null;
				mGotoInputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		vh.imageNotice.setImageBitmap(mNoticeBitmap);
		vh.imgGotoMsg.setImageBitmap(mGotoBitmap);
		return convertView;
	}
	
	/**
	 * Caches the row's views once per inflation; it is stored as the view's tag.
	 */
	class ViewHolder{
		ImageView imageNotice ;
		TextView from;
		TextView date;
		TextView content;
		ImageView imgGotoMsg;
	}
}
