/*
 * Shows the gift list rows of the personal center and lets the player open a claim popup from each
 * row. addData appends items and records the activity and gift type; changeData replaces the list
 * and type. Each call rebuilds a parallel array of ImageViews, one per item, which only carry a
 * tag pointing at the row's icon view. getView fills a row's texts, takes the icon from a file on
 * external storage or else passes the row's icon view to NofUtils.downLoadAndSetBitmap, then sets
 * the claim button from the gift type and the item's flags. mActivity is set only by addData, and
 * both getImgGameIcons and the click handler use it, so addData must run before changeData or any
 * click.
 */
package com.teldetro.gamesdk.personcenter.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.net.model.GiftFragmentJBean.GiftDatas;
import com.teldetro.gamesdk.personcenter.fragment.NofPersonCenterFrgmentGift;
import com.teldetro.gamesdk.popwindows.NofGetGiftCodePop;
import com.teldetro.gamesdk.utils.NofUtils;

import java.util.ArrayList;
import java.util.List;

public class NofGiftFragmentAdapter extends BaseAdapter{
	/**
	 * changeData stores the caller's list itself, so after it runs a later addData appends into
	 * that same list object.
	 */
	private List<GiftDatas> mList = new ArrayList<GiftDatas>();
	/**
	 * Indexed by list position; the tag of element i holds the icon view of the row last bound at
	 * position i.
	 */
	private ImageView[] mImgGameIcons;
	private Handler mGiftHandler;
	private int mGiftType;
	private String mGameName;
	private Bitmap mGameIcon;
	private Activity mActivity;
	
	public NofGiftFragmentAdapter(Handler giftHandler){
		mGiftHandler = giftHandler;
	}
	/**
	 * create an array of ImageView to reuse. The array length equals to items' count.
	 * 创建一个ImageView数组来复用ImageView,数组长度等于列表项个数。
	 */
	private void getImgGameIcons(List<GiftDatas> datas){
		// The length follows the current item count so getView can index it by position; after
		// addData with 10 items and then 5 more, mList and the array both hold 15.
		mImgGameIcons = new ImageView[datas.size()];
		for(int i=0;i<mImgGameIcons.length;i++){
			mImgGameIcons[i] = new ImageView(mActivity);
		}
	}
	
	public void addData(List<GiftDatas> data, Activity activity, int giftType){
		mGiftType = giftType;
		mActivity = activity;
		mList.addAll(data);
		getImgGameIcons(mList);
		notifyDataSetChanged();
	}
	
	public void changeData(List<GiftDatas> data, int giftType){
		mGiftType = giftType;
		mList = data;
		getImgGameIcons(mList);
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
	public View getView(final int pos, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(NofUtils.addRInfo("layout","jyw_listview_fragment_personcenter_gift"), parent, false);
			holder.gameIcon = (ImageView) convertView.findViewById(NofUtils.addRInfo("id","jyw_gift_gameicon"));
			holder.giftName = (TextView) convertView.findViewById(NofUtils.addRInfo("id","jyw_tv_gift_name"));
			holder.giftSurplus = (TextView) convertView.findViewById(NofUtils.addRInfo("id","jyw_tv_gift_surplus"));
			holder.giftDeadline = (TextView) convertView.findViewById(NofUtils.addRInfo("id","jyw_tv_gift_deadline"));
			holder.getGift = (Button) convertView.findViewById(NofUtils.addRInfo("id","jyw_btn_getgift"));
			convertView.setTag(holder);
		}
		
		ViewHolder vh = (ViewHolder) convertView.getTag();
		// Records which recycled row view now shows this position, for the download fallback
		// below.
		if(mImgGameIcons != null)mImgGameIcons[pos].setTag(vh.gameIcon);
		final GiftDatas gds = mList.get(pos);
		vh.giftName.setText(gds.getName());
		vh.giftSurplus.setText("剩余量:" + gds.getNum());
		vh.giftDeadline.setText("截止日期:"+gds.getE_date());
		String imgUrl = gds.getImg();
		// The cache file name is the game id followed by "gift", so game id 12 gives "12gift".
		String gameIconFileName =  gds.getGame_id()+"gift";
		
		// decodeFile returns null when the file is missing or cannot be decoded, which sends
		// control to the download branch.
		mGameIcon = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/JiuyiwuDownload/" + gameIconFileName);		
		mGameName = gds.getName();
		if(mGameIcon != null){
			vh.gameIcon.setImageBitmap(mGameIcon);
		}else{
			// Reads back the icon view stored at this position a few lines above.
			ImageView img = (ImageView) mImgGameIcons[pos].getTag();
			//若该图片还未设置，则下载并显示图片
			if(img != null){
				NofUtils.downLoadAndSetBitmap(pos, img, parent, gameIconFileName, imgUrl);
			}
		}
					
		// Gift type NofPersonCenterFrgmentGift.GIFTTYPE_ALREADY hides the button. For other types,
		// "already claimed" (had == 1) is checked before "none left" (num is the string "0").
		if(mGiftType == NofPersonCenterFrgmentGift.GIFTTYPE_ALREADY){
			vh.getGift.setVisibility(Button.GONE);
		}else {
			// Rows are recycled and changeData can switch the gift type, so visibility, enabled
			// state and text are all reset on every bind.
			vh.getGift.setVisibility(Button.VISIBLE);
			if(gds.getHad() == 1){
				vh.getGift.setEnabled(false);
				vh.getGift.setText("已领取");
			}else if("0".equals(gds.getNum())){
				vh.getGift.setEnabled(false);
				vh.getGift.setText("已领完");
			}else{
				vh.getGift.setEnabled(true);
				vh.getGift.setText("领取");
			}
		}
		// Set on every bind so the listener captures this row's gds rather than the one the
		// recycled view showed before.
		vh.getGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button btn = (Button)v;
				NofGetGiftCodePop pop ;
				//根据屏幕横竖屏确定展示栏的大小
				if(NofUtils.getScreenWidth(mActivity)>NofUtils.getScreenHeight(mActivity)){
				// In landscape the popup is 3/5 of the screen width, for example 1920 * 3 / 5 =
				// 1152; in portrait it takes the full width.
				pop = new NofGetGiftCodePop(mActivity,(int)NofUtils.getScreenWidth(mActivity)*3/5, ViewGroup.LayoutParams.WRAP_CONTENT, gds, btn, mGiftHandler);
				}else{
					pop = new NofGetGiftCodePop(mActivity,(int)NofUtils.getScreenWidth(mActivity), ViewGroup.LayoutParams.WRAP_CONTENT, gds, btn, mGiftHandler);
				}
				pop.showAtLocation(pop.getContentView(), Gravity.CENTER, 0, 0);
				// Runs after showAtLocation, once the popup is on screen.
				NofUtils.setBackGroundAlpha(pop, mActivity);
			}
		});
		return convertView;
	}
	/**
	 * Holds the views found once per inflated row; it is stored as the row view's tag and read
	 * back on reuse.
	 */
	class ViewHolder {
		ImageView gameIcon;
		TextView giftName;
		TextView giftSurplus;
		TextView giftDeadline;
		Button getGift;
	}
}
