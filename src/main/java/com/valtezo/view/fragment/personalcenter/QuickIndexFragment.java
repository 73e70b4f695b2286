/*
 * Shows a grid of shortcut entries fetched with the "Index" key and up to three picked slots above
 * it, each slot with a delete icon. initView binds the views and initData fetches the list. In the
 * callback, initData preselects entries that match HomeConfig.configuredIndexKeys, fills the slots
 * and attaches the grid adapter. Tapping an enabled grid entry appends it to the picked list, and
 * tapping a slot's delete icon removes that slot's entry. Both paths then redraw the slots through
 * initView_quick_index_select and refresh the grid.
 */
package com.valtezo.view.fragment.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.config.HomeConfig;
import com.valtezo.view.entity.ShortCut;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseFram;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

public class QuickIndexFragment extends BaseFram implements View.OnClickListener {

	/**
	 * Holds every entry shown in the grid; on a successful response it is replaced by the
	 * response's own list object.
	 */
	private List<ShortCut> list_ShortCut;
	/**
	 * Holds the picked entries in slot order, so index i is shown in slot i+1; both the
	 * preselection and the grid click keep it at no more than SELECT entries.
	 */
	private List<ShortCut> list_ShortCutSelect;
	private GridView gridview_shortcut;
	private myAdapter myAdapter;
	private RelativeLayout rel_select1,rel_select2,rel_select3;
	private TextView tv_select1,tv_select2,tv_select3;
	private ImageView img_delete1,img_delete2,img_delete3;
	/**
	 * Sets the slot cap; initView_quick_index_select assumes it is 3, because it has exactly three
	 * slot views.
	 */
	private static int SELECT = 3;

	public final String title = "速查指标";
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_quick_index, container, false);
		gridview_shortcut = (GridView)view.findViewById(R.id.gridview_shortcut);
		rel_select1 = (RelativeLayout)view.findViewById(R.id.rel_select1);
		tv_select1 = (TextView)view.findViewById(R.id.tv_select1);
		img_delete1 = (ImageView)view.findViewById(R.id.img_delete1);//删除的标记
		rel_select2 = (RelativeLayout)view.findViewById(R.id.rel_select2);
		tv_select2 = (TextView)view.findViewById(R.id.tv_select2);
		img_delete2 = (ImageView)view.findViewById(R.id.img_delete2);
		rel_select3 = (RelativeLayout)view.findViewById(R.id.rel_select3);
		tv_select3 = (TextView)view.findViewById(R.id.tv_select3);
		img_delete3 = (ImageView)view.findViewById(R.id.img_delete3);
		
		img_delete1.setOnClickListener(this);
		img_delete2.setOnClickListener(this);
		img_delete3.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		// Both lists exist before the request returns, so getList_ShortCutSelect and the adapters
		// see empty lists rather than null until data arrives.
		list_ShortCutSelect = new ArrayList<ShortCut>();
		list_ShortCut = new ArrayList<ShortCut>();

		Network.getHomeConfigList(UserTokenUtil.getToken(mContext),"Index", new CallBackListener() {

			@Override
			public void onCallBackCompleted(Msg msg) {
				if(msg!=null){
					if(msg.getSuccess()){
						//填充列表
						if (msg.getData() != null && msg.getData() instanceof List) {
							// This is an unchecked cast: the response list is assumed to hold
							// ShortCut objects.
							list_ShortCut = (List<ShortCut>) msg.getData();
							List<String> list_IndexKey =HomeConfig.configuredIndexKeys;
							if(list_IndexKey!=null){
								// Picks size as the smaller of the key count and SELECT, e.g. 5
								// configured keys give 3 and 2 keys give 2.
								int size=0;
								if(list_IndexKey.size()>SELECT){
									size =	SELECT;
								}else{
									size =	list_IndexKey.size();
								}
								int list_size = list_ShortCut.size();
								// Keys are walked in configured order, so slot order follows the
								// key order. Each key takes only the first entry whose type
								// matches, and a key with no match adds nothing, which can leave
								// fewer than size entries.
								for (int i = 0; i < size; i++) {
									for (int j = 0; j < list_size; j++) {
										ShortCut sh = list_ShortCut.get(j);
										if(list_IndexKey.get(i).equals(sh.getType())){
											list_ShortCutSelect.add(sh);
											break;
										}
									}
								}
							}
						}
						// Runs even when the response carries no list, so the slots are redrawn
						// from whatever the picked list holds.
						initView_quick_index_select();
						//显示列表
						myAdapter = new myAdapter();
						gridview_shortcut.setAdapter(myAdapter);
						myAdapter.notifyDataSetChanged();
						
					}else{
						// On failure the server message is toasted; a null msg is ignored
						// entirely.
						Toast.makeText(mContext, msg.getMsg(),Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Holds one grid cell's views and is stored as the view tag, though every getView call
	 * inflates a new cell.
	 */
	class ViewHolder_Select {
		private TextView tv_select;
		private ImageView tv_delete;
	}

	/**
	 * Feeds the full list to the grid; a cell's enabled state depends on whether its entry is
	 * already picked.
	 */
	public class myAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(getActivity());

		@Override
		public int getCount() {
			return list_ShortCut.size();
		}

		@Override
		public Object getItem(int position) {
			return list_ShortCut.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {

			final ShortCut item = list_ShortCut.get(position);
			final ViewHolder_Select holder = new ViewHolder_Select();
			View view = inflater.inflate(R.layout.adapter_personalcenter_button_shortcut_select, null);
			holder.tv_select = (TextView) view.findViewById(R.id.tv_select);
			holder.tv_delete = (ImageView) view.findViewById(R.id.tv_delete);
			// contains relies on ShortCut equality. A picked entry gets select=false and a
			// disabled grey button, and an unpicked one gets select=true and an enabled button, so
			// isSelect means "still pickable".
			if (list_ShortCutSelect.contains(item)) {
				item.setSelect(false);
				list_ShortCut.set(position, item);
				holder.tv_select.setEnabled(false);
				holder.tv_select.setBackgroundResource(R.drawable.bg_btn_setting_unselect);
			} else {
				item.setSelect(true);
				list_ShortCut.set(position, item);
				holder.tv_select.setEnabled(true);
				holder.tv_select.setBackgroundResource(R.drawable.bg_btn_setting_select);
			}
			// Adds the entry only if it is not yet picked, fewer than SELECT entries are picked
			// and it is flagged pickable. The button is disabled at once, then the slots and the
			// grid are refreshed.
			holder.tv_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!list_ShortCutSelect.contains(item)) {
						if(list_ShortCutSelect.size()<SELECT){
							if(item.isSelect()){
								list_ShortCutSelect.add(item);
								holder.tv_select.setEnabled(false);
								holder.tv_select.setBackgroundResource(R.drawable.bg_btn_setting_unselect);
								initView_quick_index_select();
								myAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			});
			holder.tv_select.setText(item.getContent());
			// The delete icon is never shown in the full grid; deletion happens only through the
			// slot icons.
			holder.tv_delete.setVisibility(View.INVISIBLE);
			view.setTag(holder);
			return view;
		}
	}

	@Override 
	public void onClick(View v) {
		// Each delete icon removes by its slot index only if that slot is filled. With 2 picked,
		// tapping the third icon removes nothing. Removing index 0 shifts the later entries down,
		// so the slot-2 text moves to slot 1.
		switch (v.getId()) {
		//选中的按钮：删除快捷菜单-指标设置
		case R.id.img_delete1:
			if(list_ShortCutSelect.size()>0){
				list_ShortCutSelect.remove(0);
			}
			break;
		case R.id.img_delete2:
			if(list_ShortCutSelect.size()>1){
				list_ShortCutSelect.remove(1);
			}
			break;
		case R.id.img_delete3:
			if(list_ShortCutSelect.size()>2){
				list_ShortCutSelect.remove(2);
			}
			break;
		}
		// Redrawing the slots and refreshing the grid re-enables the removed entry's grid button,
		// because contains is now false for it.
		initView_quick_index_select();
		myAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows the first N slots and hides the rest, where N is the picked count, capped at three.
	 * Text is set only on visible slots, so a hidden slot keeps its old text until it is shown
	 * again.
	 */
	private void initView_quick_index_select(){
		if(list_ShortCutSelect.size()>=SELECT){
			rel_select1.setVisibility(View.VISIBLE);
			rel_select2.setVisibility(View.VISIBLE);
			rel_select3.setVisibility(View.VISIBLE);
			
			tv_select1.setText(list_ShortCutSelect.get(0).getContent());
			tv_select2.setText(list_ShortCutSelect.get(1).getContent());
			tv_select3.setText(list_ShortCutSelect.get(2).getContent());
			
		}else if(list_ShortCutSelect.size()==(SELECT-1)){
			rel_select1.setVisibility(View.VISIBLE);
			rel_select2.setVisibility(View.VISIBLE);
			rel_select3.setVisibility(View.INVISIBLE);
			
			tv_select1.setText(list_ShortCutSelect.get(0).getContent());
			tv_select2.setText(list_ShortCutSelect.get(1).getContent());
			
		}else if(list_ShortCutSelect.size()==(SELECT-2)){
			rel_select1.setVisibility(View.VISIBLE);
			rel_select2.setVisibility(View.INVISIBLE);
			rel_select3.setVisibility(View.INVISIBLE);
			
			tv_select1.setText(list_ShortCutSelect.get(0).getContent());
			
		}else{
			rel_select1.setVisibility(View.INVISIBLE);
			rel_select2.setVisibility(View.INVISIBLE);
			rel_select3.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Returns the live list the fragment mutates, not a snapshot.
	 */
	public List<ShortCut> getList_ShortCutSelect() {
		return list_ShortCutSelect;
	}
}
