/*
 * Full-screen pager of images that can be swiped and zoomed, with a save option for the image on
 * screen. startWithParam packs a title, a URL array and a start index into an Intent, and initData
 * unpacks them into urls, index and title, refreshes the adapter and jumps to that page. The page
 * listener keeps index and the "title(n/total)" header in step as the user swipes. Tapping the
 * download view hands urls.get(index) to a confirm dialog. On OK, the dialog copies the image from
 * the loader's disk cache, or downloads it on a worker thread when no cached file exists and
 * reports back through a Handler.
 */
package com.valtezo.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.config.Constant;
import com.valtezo.view.dialog.TextButtonDialog;
import com.valtezo.view.util.HttpUtil;
import com.melmevio.projectlib.base.BaseActivity;
import com.melmevio.projectlib.component.CustomView.TopTitleBar;
import com.melmevio.projectlib.util.FileUtil;
import com.melmevio.projectlib.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;

/**
 * 显示大图的activity
 */
public class ShowBigImgActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Created in initView and attached to the pager before initData fills urls, so at first it
	 * reports zero pages.
	 */
	private  SamplePagerAdapter adapter;
	//图片标题
	private TextView tvTitle;
	//图片
	private ViewPager mViewPager;
	
	/**
	 * Backing list shared with the adapter; filled once in initData from the "imgs" extra.
	 */
	private List<String> urls=new ArrayList<String>();
	/**
	 * Position of the page on screen: set from the "index" extra, updated by onPageSelected, and
	 * read by onClick to choose which URL to save.
	 */
	private int index=-1;
	/**
	 * 界面标题头
	 */
	private String title="";
	
	/**
	 * One confirm dialog is reused for every save; the URL to save travels in its data slot, which
	 * onClick sets just before show.
	 */
	private TextButtonDialog saveDialog;
	/**
	 * 启动显示图片的activity的方法
	 * @param context
	 * @param title		标题头
	 * @param imgPaths	所有需要显示的图片的url地址的数组
	 * @param index		当前需要显示的图片在所有图片中的索引位置
	 */
	public static void startWithParam(Context context,String title,String[] imgPaths,int index){
		// The extra keys "imgs", "index" and "title" must match the ones initData reads back.
		Intent intent=new Intent(context,ShowBigImgActivity.class);
		intent.putExtra("imgs", imgPaths);
		intent.putExtra("index", index);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_big_img);
		TopTitleBar ttb_title_bar=(TopTitleBar)findViewById(R.id.ttb_title_bar);
		ttb_title_bar.findViewById(R.id.tvNavBack).setOnClickListener(this);
		tvTitle=(TextView)ttb_title_bar.findViewById(R.id.tvNavTitle);
		mViewPager = (ViewPager)findViewById(R.id.pager);
		adapter=new SamplePagerAdapter();
		mViewPager.setAdapter(adapter);
		// Only onPageSelected does work: it records the new position and rewrites the header
		// counter, e.g. swiping to position 2 of 5 shows "title(3/5)".
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				
			}
			@Override
			public void onPageSelected(int position) {
				index=position;
				tvTitle.setText(title+"("+String.valueOf(position+1)+"/"+String.valueOf(urls.size())+")");
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
		});

		findViewById(R.id.v_download).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent=getIntent();
		// Without extras the list stays empty and the header shows the default title and index.
		if(intent!=null&&intent.getExtras()!=null){
			Bundle bundle=intent.getExtras();
			String[] imgs=bundle.getStringArray("imgs");
			for(int i=0;i<imgs.length;i++){
				urls.add(imgs[i]);
			}
			index=bundle.getInt("index");
			title=bundle.getString("title");
		}
		// The counter is 1-based: index 0 with 4 URLs shows "(1/4)".
		tvTitle.setText(title+"("+String.valueOf(index+1)+"/"+String.valueOf(urls.size())+")");
		// notifyDataSetChanged must come before setCurrentItem, because the pager has no pages
		// until the adapter sees the filled list.
		adapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(index);

		saveDialog=new TextButtonDialog(this,R.style.progress_dialog,new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog closes on any button, but only the OK id goes on to save.
				saveDialog.dismiss();
				switch(v.getId()){
				case R.id.btn_confirm_ok:
					if(saveDialog.getData()!=null){
						String imgUrl=(String)saveDialog.getData();
						// The file name is the text after the last slash, e.g. ".../a/Photo.JPEG"
						// gives "Photo.JPEG", which becomes "photo.jpg". If the URL ends in a
						// slash the name is empty, and the current milliseconds plus ".jpg" is
						// used instead.
						int start=imgUrl.lastIndexOf("/");
						String saveFileName=imgUrl.substring(start+1);
						if(!TextUtils.isEmpty(saveFileName)){
							saveFileName=saveFileName.toLowerCase(Locale.CHINESE).replaceAll(".jpeg",".jpg");
						}else{
							saveFileName=System.currentTimeMillis()+".jpg";
						}
						//先判断缓存路径中是否存在缓存图片，如果存在的话，本地拷贝一份
						File cachedFile=ImageLoaderUtil.getInstance().getDiskCacheFile(imgUrl);
						File saveFile=FileUtil.getOutputFile(Constant.zwgwlis_IMAGE_FILE_PATH,saveFileName);
						// A cached copy avoids a second network fetch; the copy result alone
						// decides which toast is shown.
						if(cachedFile!=null){
							if(FileUtil.copyFile(cachedFile, saveFile)){
								//设置获取多媒体文件的广播消息
								sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,FileUtil.getOutputFileUri(Constant.zwgwlis_IMAGE_FILE_PATH, saveFileName)));
								Toast.makeText(ShowBigImgActivity.this,"图片已保存至 "+saveFile.getAbsolutePath(),Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(ShowBigImgActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
							}
						}else{
							// The name is copied into a final local so the anonymous Handler can
							// read it.
							final String finalSaveFileName=saveFileName;
							// The Handler is created here on the UI thread, so handleMessage runs
							// there even though downloadFile posts from a worker thread. what 2 is
							// treated as success, what 0 carries an error text in obj, and other
							// codes are ignored.
							downloadFile(imgUrl,Constant.zwgwlis_IMAGE_FILE_PATH,saveFileName,new Handler(){
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
					        		switch(msg.what){
					    			case 2:
					    				//设置获取多媒体文件的广播消息
										sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,FileUtil.getOutputFileUri(Constant.zwgwlis_IMAGE_FILE_PATH, finalSaveFileName)));
					    				Toast.makeText(ShowBigImgActivity.this,"图片已保存至 "+Constant.zwgwlis_IMAGE_FILE_PATH+"/"+finalSaveFileName,Toast.LENGTH_SHORT).show();
					    				break;
					    			case 0:
					    				String errorMsg =(String)msg.obj;
					    				Toast.makeText(ShowBigImgActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
					    				break;
					    			default:
						        		break;
					        		}
								}
							});
						}
					}
					break;
				}
			}
		});
		saveDialog.setDialogContent("保存照片到本机");
	}

	/**
	 * Runs on a new thread so that file creation and the network transfer stay off the UI thread.
	 * If the target file can't be obtained, a what=0 message with "create file error" goes to the
	 * handler; otherwise HttpUtil.downloadFile does the transfer and reports through the same
	 * handler.
	 */
	private void downloadFile(final String downloadUrl,final String filePath,final String fileName,final  Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File saveFile= FileUtil.getOutputFile(filePath, fileName);
				if(saveFile==null){
					if(handler!=null){
						Message msg = new Message();
						msg.what=0;
						msg.obj="create file error";
						handler.sendMessage(msg);
					}
				}else{
					HttpUtil.downloadFile(downloadUrl,saveFile,handler);
				}
			}
		}).start();
	}
	
	//自定义适配类来展示大图
	class SamplePagerAdapter extends PagerAdapter {
		/**
		 * The page count follows the shared urls list, so the pager only gains pages once initData
		 * has filled it.
		 */
		@Override  
	    public int getCount() { 
			return urls.size();
		}  
	  
		/**
		 * Each page inflates its own layout with a zoomable PhotoView and a spinner, starts
		 * loading its URL and is added to the container. The returned view is also the key that
		 * isViewFromObject compares.
		 */
		@Override  
	    public View instantiateItem(ViewGroup container, int position) {
			String imageUrl=urls.get(position);
			boolean isLocalFile=false;
			if(imageUrl.startsWith("file://")){
				isLocalFile = true;
			}
			View imageLayout = LayoutInflater.from(ShowBigImgActivity.this).inflate(R.layout.pro_imageshow,null);
	        final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);
	        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
	        
	        DisplayImageOptions.Builder builder=ImageLoaderUtil.getInstance().getDisplayImageBuilder();
	        if(isLocalFile){
	        	builder.cacheInMemory(false).cacheOnDisk(false);
	        }
	        // The listener only toggles the spinner: it is shown when loading starts and hidden on
	        // success, failure or cancel.
	        ImageLoaderUtil.getInstance().displayImage(imageUrl,photoView,false,0,0,-1,builder,new ImageLoadingListener() {
	        	//加载图片开始
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}
				//加载图片失败
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					spinner.setVisibility(View.GONE);
				}
				//加载图片完成
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
				//取消加载图片
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					spinner.setVisibility(View.GONE);
				}
	        });
	        container.addView(imageLayout, 0);
	        return imageLayout;
	    }
	  
	    @Override  
	    public void destroyItem(ViewGroup container, int position, Object object) {
	    	container.removeView((View) object);
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	    	return view == object;
	    }
	    
		/**
		 * Returning POSITION_NONE whenever there are pages makes notifyDataSetChanged rebuild
		 * every page instead of keeping old ones.
		 */
		@Override
		public int getItemPosition(Object object) {
		    return getCount() > 0 ? PagerAdapter.POSITION_NONE : super.getItemPosition(object);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvNavBack:
			back();
			break;
		// Reads the current page's URL; the save itself starts only after the user confirms in the
		// dialog.
		case R.id.v_download:
			String imageUrl = urls.get(index);
			saveDialog.setData(imageUrl);
			saveDialog.show();
			break;
		}
	}
}
