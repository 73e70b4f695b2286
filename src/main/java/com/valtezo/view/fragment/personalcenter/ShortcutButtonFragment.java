/*
 * Lets the user choose up to six menu shortcuts. The fragment fetches entries with the "Menu" key
 * and drops any whose type is in neither authority key set of HomeConfig. It then preselects
 * entries in the order of HomeConfig.configuredMenuKeys. The picked entries appear in
 * gridview_select through myAdapterSelect, with delete icons, and the remaining full list appears
 * in gridview_shortcut through myAdapter. Both adapters read the two shared lists, and every add
 * or delete notifies both grids.
 */
package com.valtezo.view.fragment.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtezo.view.R;
import com.valtezo.view.callback.CallBackListener;
import com.valtezo.view.config.HomeConfig;
import com.valtezo.view.entity.ShortCut;
import com.valtezo.view.network.Network;
import com.valtezo.view.util.UserTokenUtil;
import com.melmevio.projectlib.base.BaseFram;
import com.melmevio.projectlib.component.GridView.GridViewForScrollView;
import com.melmevio.projectlib.entity.Msg;

import java.util.ArrayList;
import java.util.List;

public class ShortcutButtonFragment extends BaseFram {

	private List<ShortCut> list_ShortCut;
	private List<ShortCut> list_ShortCutSelect;
	private myAdapter myAdapter;
	private myAdapterSelect myAdapterSelect;
	private GridView gridview_shortcut;
	private GridViewForScrollView gridview_select;
	/**
	 * Sets the cap on picked shortcuts; unlike the index fragment, the picked grid sizes itself
	 * from the list, so no fixed slot views depend on it.
	 */
	private static int SELECT = 6;

	public final String title = "快捷按钮";
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_shortcut_button, container, false);
		gridview_select = (GridViewForScrollView)view.findViewById(R.id.gridview_select);
		gridview_shortcut = (GridView)view.findViewById(R.id.gridview_shortcut);
		
		return view;
	}
		
	@Override
	protected void initData() {
		list_ShortCut = new ArrayList<ShortCut>();
		// Both lists exist before the request returns, so getList_ShortCutSelect and the adapters
		// see empty lists rather than null until data arrives.
		list_ShortCutSelect = new ArrayList<ShortCut>();

		Network.getHomeConfigList(UserTokenUtil.getToken(mContext),"Menu", new CallBackListener() {

			@Override
			public void onCallBackCompleted(Msg msg) {
				if(msg!=null){
					if(msg.getSuccess()){
						
						if (msg.getData() != null && msg.getData() instanceof List) {
							// This is an unchecked cast: the response list is assumed to hold
							// ShortCut objects.
							list_ShortCut = (List<ShortCut>) msg.getData();
							//去除不在权限集合中的数据
							for(int i=list_ShortCut.size()-1;i>=0;i--){
								ShortCut item = list_ShortCut.get(i);
								boolean isExist = false;
								
								// An entry is kept if its type appears in either the chart key set
								// or the order key set.
								if(HomeConfig.chartKeysWithinAuthority.contains(item.getType())
										|| HomeConfig.orderKeysWithinAuthority.contains(item.getType())){
									isExist = true;
								}
								if(!isExist){
									list_ShortCut.remove(i);
								}
							}
							
							List<String> list_MenuKey =HomeConfig.configuredMenuKeys;
							if(list_MenuKey!=null){
								// Picks size as the smaller of the key count and SELECT, e.g. 8
								// configured keys give 6.
								int size=0;
								if(list_MenuKey.size()>SELECT){
									size =	SELECT;
								}else{
									size =	list_MenuKey.size();
								}
								// Measured after the permission filter, so only permitted entries
								// can be preselected. Keys without a match add nothing.
								int list_size = list_ShortCut.size();
								for (int i = 0; i < size; i++) {
									for (int j = 0; j < list_size; j++) {
										ShortCut sh = list_ShortCut.get(j);
										if(list_MenuKey.get(i).equals(sh.getType())){
											list_ShortCutSelect.add(sh);
											break;
										}
									}
								}
							}
						}
						
						//显示定义的按键
						myAdapterSelect = new myAdapterSelect();
						gridview_select.setAdapter(myAdapterSelect);
						myAdapterSelect.notifyDataSetChanged();
						//显示选取的列表
						myAdapter = new myAdapter();
						gridview_shortcut.setAdapter(myAdapter);
						myAdapter.notifyDataSetChanged();
						
					}else{
						// On failure the server message is toasted; a null msg is ignored.
						Toast.makeText(mContext, msg.getMsg(),Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	class ViewHolder_Select {
		private TextView tv_select;
		private ImageView tv_delete;
	}

	/**
	 * Works like the index fragment's grid: picked entries are disabled and flagged not pickable,
	 * and the rest are enabled.
	 */
	public class myAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(mContext);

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
			holder.tv_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Adds the entry only if it is unpicked, under the cap of six and flagged
					// pickable. Both grids are then refreshed, so the new entry appears among the
					// picked ones and its button stays disabled.
					if (!list_ShortCutSelect.contains(item)) {
						if(list_ShortCutSelect.size()<SELECT){
							if(item.isSelect()){
								list_ShortCutSelect.add(item);
								holder.tv_select.setEnabled(false);
								holder.tv_select.setBackgroundResource(R.drawable.bg_btn_setting_unselect);
								myAdapterSelect.notifyDataSetChanged();
								myAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			});
			holder.tv_select.setText(item.getContent());
			holder.tv_delete.setVisibility(View.INVISIBLE);
			view.setTag(holder);
			return view;
		}
	}

	/**
	 * Lists the picked entries with their delete icons left visible.
	 */
	public class myAdapterSelect extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		@Override
		public int getCount() {
			return list_ShortCutSelect.size();
		}

		@Override
		public Object getItem(int position) {
			return list_ShortCutSelect.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {

			final ShortCut item = list_ShortCutSelect.get(position);
			ViewHolder_Select holder = new ViewHolder_Select();
			View view = inflater.inflate(R.layout.adapter_personalcenter_button_shortcut_select, null);
			holder.tv_select = (TextView) view.findViewById(R.id.tv_select);
			holder.tv_delete = (ImageView) view.findViewById(R.id.tv_delete);
			holder.tv_select.setText(item.getContent());
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by the position captured when the cell was built. Notifying both
					// grids rebinds the shifted positions and re-enables the removed entry in the
					// full grid.
					list_ShortCutSelect.remove(position);
					myAdapterSelect.notifyDataSetChanged();
					myAdapter.notifyDataSetChanged();
				}
			});
			view.setTag(holder);
			return view;
		}
	}

	/**
	 * Returns the live list the fragment mutates, not a snapshot.
	 */
	public List<ShortCut> getList_ShortCutSelect() {
		return list_ShortCutSelect;
	}
}
