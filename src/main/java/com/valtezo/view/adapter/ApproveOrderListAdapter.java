/*
 * Binds a mixed list of approval entities to a list view and picks one of six row layouts for each
 * position from the entity's getOrderNum value. setDataList only stores the list reference and
 * does not notify observers. getView inflates the layout for the row type on first use and caches
 * its TextViews in a matching holder set as the view's tag. It then fills them only when the
 * entity is the subclass expected for that type. The nested holder classes carry no logic; each
 * mirrors the text fields of one row layout.
 */
package com.valtezo.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtezo.view.R;
import com.valtezo.view.entity.CustomerContact;
import com.valtezo.view.entity.CustomerOrder;
import com.valtezo.view.entity.LockOrder;
import com.valtezo.view.entity.PaymentOrder;
import com.valtezo.view.entity.PlanOrder;
import com.valtezo.view.entity.PurchaseOrder;
import com.valtezo.view.entity.QuotePrice;
import com.valtezo.view.util.StringAppUtil;
import com.melmevio.projectlib.entity.BaseEntity;

import java.util.List;

/**
 * 
 * </br>审批订单中订单适配器
 */
public class ApproveOrderListAdapter extends BaseAdapter{

	/**
	 * Used only to get a LayoutInflater when a row is first built.
	 */
	private Context mContext = null;
	/**
	 * Stays null until setDataList is called; getCount then reports 0, so no row is requested.
	 */
	private List<BaseEntity> mDataList = null;
	
	public ApproveOrderListAdapter(Context context){
		this.mContext = context;
	}
	
	/**
	 * Keeps the caller's own list rather than a copy, so the adapter reads whatever that list
	 * holds when rows are drawn.
	 */
	public void setDataList(List<BaseEntity> dataList){
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		return null != mDataList ? mDataList.size() : 0;
	}

	@Override
	public BaseEntity getItem(int position) {
		// Returns null only when no list is set; an out-of-range position still throws from
		// List.get.
		return null != mDataList ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an item's id changes when items before it are inserted
		// or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The list view requires a type in 0 to getViewTypeCount()-1, so getOrderNum must return 0
		// to 5; for example, 3 selects the payment-order layout. A null entity throws here.
		BaseEntity entity = getItem(position);
		return entity.getOrderNum();
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the six cases in getView; adding a row kind means raising this count and
		// adding a case.
		return 6;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list view offers a recycled convertView only from rows of the same view type, which
		// is why each case can cast getTag to its own holder class.
		switch (getItemViewType(position)) {
		case 0:{	// 计划订单
			PlanOrderHolder holder = null;
			if(null == convertView){
				holder = new PlanOrderHolder();
				// Inflated with a null parent, so layout params on the root of the row layout are
				// not applied.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_plan_order_list_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.tv_total_mass = (TextView) convertView.findViewById(R.id.tv_total_mass);
				holder.tv_supplier = (TextView) convertView.findViewById(R.id.tv_supplier);
				holder.tv_salesman = (TextView) convertView.findViewById(R.id.tv_salesman);
				holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
				convertView.setTag(holder);
			}else{
				holder = (PlanOrderHolder) convertView.getTag();
			}
			
			// The instanceof check skips binding when getOrderNum does not match the entity's
			// class, and a recycled row then keeps the text of the item it showed before.
			BaseEntity baseEntity = mDataList.get(position);
			if(baseEntity instanceof PlanOrder){
				PlanOrder entity = (PlanOrder) baseEntity;
				holder.tv_name.setText("客户名："+entity.getName());
				holder.tv_date.setText("创建时间："+entity.getDate());
				holder.tv_state.setText(entity.getStateName());
				// Mass goes through StringAppUtil.formatDecimal with 3 and gets a "t" suffix; the
				// total price below is passed 2 instead.
				holder.tv_total_mass.setText("订单总质量："+StringAppUtil.formatDecimal(entity.getTotalMass(), 3)+"t");
				holder.tv_supplier.setText("供应商："+entity.getSupplier());
				holder.tv_salesman.setText("客户经理："+entity.getSalesman());
				holder.tv_total_price.setText(StringAppUtil.formatDecimal(entity.getTotalPrice(), 2));
			}
			break;
		}
		case 1:{	// 锁价单
			LockOrderHolder holder = null;
			if(null == convertView){
				holder = new LockOrderHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_lock_order_list_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.tv_standard = (TextView) convertView.findViewById(R.id.tv_standard);
				holder.tv_salesman = (TextView) convertView.findViewById(R.id.tv_salesman);
				holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
				convertView.setTag(holder);
			}else{
				holder = (LockOrderHolder) convertView.getTag();
			}
			
			BaseEntity baseEntity = mDataList.get(position);
			if(baseEntity instanceof LockOrder){
				LockOrder entity = (LockOrder) baseEntity;
				holder.tv_name.setText("客户名："+entity.getName());
				holder.tv_date.setText("创建时间："+entity.getDate());
				// Lock and purchase orders read their state from getStateStrName, whereas plan
				// orders use getStateName.
				holder.tv_state.setText(entity.getStateStrName());
				// The boolean is shown as the label 是 when true and 否 when false.
				holder.tv_standard.setText("是否标件："+(entity.isStandard() ? "是" : "否"));
				holder.tv_salesman.setText("客户经理："+entity.getSalesman());
				holder.tv_total_price.setText(StringAppUtil.formatDecimal(entity.getTotalPrice(), 2));
			}
		
			break;
		}
		case 2:{	// 购销单
			PurchaseOrderHolder holder = null;
			if(null == convertView){
				holder = new PurchaseOrderHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_purchase_order_list_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.tv_total_mass = (TextView) convertView.findViewById(R.id.tv_total_mass);
				holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
				holder.tv_applicant = (TextView) convertView.findViewById(R.id.tv_applicant);
				holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
				// Only purchase rows have a storehouse field, filled last below as "库房：" plus the
				// value.
				holder.tv_storeHouse = (TextView) convertView.findViewById(R.id.tv_storeHouse);
				convertView.setTag(holder);
			}else{
				holder = (PurchaseOrderHolder) convertView.getTag();
			}
			
			BaseEntity baseEntity = mDataList.get(position);
			if(baseEntity instanceof PurchaseOrder){
				PurchaseOrder entity = (PurchaseOrder) baseEntity;
				holder.tv_name.setText("客户名："+entity.getName());
				holder.tv_date.setText("创建时间："+entity.getDate());
				holder.tv_state.setText(entity.getStateStrName());
				holder.tv_total_mass.setText("订单总质量："+StringAppUtil.formatDecimal(entity.getTotalMass(), 3)+"t");
				holder.tv_account.setText("户头："+entity.getAccount());
				holder.tv_applicant.setText("申请人："+entity.getApplicant());
				holder.tv_total_price.setText(StringAppUtil.formatDecimal(entity.getTotalPrice(), 2));
				holder.tv_storeHouse.setText("库房："+entity.getStoreHouse());
			}
			break;
		}
		case 3:{	// 付款单
			PaymentOrderHolder holder = null;
			if (null == convertView) {
				holder = new PaymentOrderHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_payment_order_list_item, null);
				// Payment rows bind the approval remark and payment status as well, and they use
				// different getters from the other order types.
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.tv_approval = (TextView) convertView.findViewById(R.id.tv_approval);
				holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
				holder.tv_remarks = (TextView) convertView.findViewById(R.id.tv_remarks);
				holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
				holder.tv_payment_status = (TextView) convertView.findViewById(R.id.tv_payment_status);
				convertView.setTag(holder);
			} else {
				holder = (PaymentOrderHolder) convertView.getTag();
			}

			BaseEntity baseEntity = mDataList.get(position);
			if (baseEntity instanceof PaymentOrder) {
				PaymentOrder entity = (PaymentOrder) baseEntity;
				holder.tv_name.setText("客户名："+entity.getName());
				// Payment rows read getCreateTime and getSum where the other order types use
				// getDate and getTotalPrice.
				holder.tv_date.setText("创建时间："+entity.getCreateTime());
				holder.tv_state.setText(entity.getState());
				holder.tv_approval.setText("审批意见："+entity.getApprovalRemark());
				// getAccount() is dereferenced directly, so a payment entity without an account
				// throws here.
				holder.tv_account.setText("户头："+entity.getAccount().getName());
				// The applicant's employee name is written into the view held as tv_remarks.
				holder.tv_remarks.setText("申请人："+entity.getEmpName());
				holder.tv_total_price.setText(StringAppUtil.formatDecimal(entity.getSum(), 2));
				holder.tv_payment_status.setText(entity.getPaymentStatusName());
			}
			break;
		}		
		case 4:{	// 客户
			CustomerOrderHolder holder = null;
			if (null == convertView) {
				holder = new CustomerOrderHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_customer_order_list_item, null);
				// Customer rows show contact and credit details and have no date or price fields.
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.tv_personal = (TextView) convertView.findViewById(R.id.tv_personal);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_finance_phone = (TextView) convertView.findViewById(R.id.tv_finance_phone);
				holder.tv_reputation = (TextView) convertView.findViewById(R.id.tv_reputation);
				
				convertView.setTag(holder);
			} else {
				holder = (CustomerOrderHolder) convertView.getTag();
			}

			BaseEntity baseEntity = mDataList.get(position);
			if (baseEntity instanceof CustomerOrder) {
				CustomerOrder entity = (CustomerOrder) baseEntity;
				holder.tv_name.setText(entity.getName());
				// Contact name and phone default to empty strings, so a customer without contacts
				// still shows the bare labels; only the first contact is used.
				String repMan = "";
				String repPhone="";
				List<CustomerContact> contacts = entity.getCustomerContacts();
				if(contacts != null && contacts.size()>0){
					repMan = contacts.get(0).getContactUser();
					repPhone = contacts.get(0).getContactPhone();
				}
				holder.tv_contact.setText("联系人："+repMan);
				holder.tv_phone.setText("电话："+repPhone);
				holder.tv_state.setText(entity.getApprovalState());
				// The personal-account flag is shown as 是 or 否 in the same way as the
				// standard-part flag.
				holder.tv_personal.setText("个人账户："+(entity.getIsPersonal() ? "是" : "否"));
				String financePhone="";
				List<CustomerContact> financeContacts = entity.getAccountantContacts();
				// Likewise, only the first accountant contact's phone is shown, and it is empty
				// when that list is null or empty.
				if(financeContacts != null && financeContacts.size()>0){
					financePhone = financeContacts.get(0).getContactPhone();
				}
				holder.tv_finance_phone.setText("财务电话："+financePhone);
				// The credit score is appended to the label by string concatenation.
				holder.tv_reputation.setText("信誉："+entity.getCreditScore() );
			}
			break;
		}
		case 5:{	// 询价单
			QuotePriceHolder holder = null;
			if (null == convertView) {
				holder = new QuotePriceHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_quote_price_list_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.tv_salesman = (TextView) convertView.findViewById(R.id.tv_salesman);

				convertView.setTag(holder);
			} else {
				holder = (QuotePriceHolder) convertView.getTag();
			}

			BaseEntity baseEntity = mDataList.get(position);
			if (baseEntity instanceof QuotePrice) {
				QuotePrice entity = (QuotePrice) baseEntity;
				// Quote rows label the name as a title and have no mass or price field.
				holder.tv_name.setText("标题："+entity.getName());
				holder.tv_date.setText("创建时间："+entity.getDate());
				holder.tv_state.setText(entity.getStateStr());
				holder.tv_salesman.setText("申请人："+entity.getSalesman());
			}
			break;
		}
		// A type outside 0 to 5 leaves convertView untouched, so a null is returned when nothing
		// was recycled.
		default:
			break;
		}

		
		return convertView;
	}
	
	/**
	 * 
	 * </br>计划订单
	 */
	class PlanOrderHolder{
		private TextView tv_name;					// 客户名
		private TextView tv_date;					// 创建时间
		private TextView tv_state;					// 订单状态
		private TextView tv_total_mass;				// 总质量
		private TextView tv_supplier;				// 供应商
		private TextView tv_salesman;				// 客户经理
		private TextView tv_total_price;			// 总价
	}
	
	/**
	 * 
	 * </br>锁价单
	 */
	class LockOrderHolder{
		private TextView tv_name;					// 客户名
		private TextView tv_date;					// 创建时间
		private TextView tv_state;					// 订单状态
		private TextView tv_standard;				// 是否标件
		private TextView tv_salesman;				// 客户经理
		private TextView tv_total_price;			// 总价
	}
	
	/**
	 * 购销单
	 */
	class PurchaseOrderHolder{
		private TextView tv_name;					// 客户名
		private TextView tv_date;					// 创建时间
		private TextView tv_state;					// 订单状态
		private TextView tv_total_mass;				// 总质量
		private TextView tv_account;				// 户头
		private TextView tv_applicant;				// 申请人
		private TextView tv_total_price;			// 总价
		private TextView tv_storeHouse;				// 库房
	}
	/**
	 * 付款单
	 */
	class PaymentOrderHolder{
		/**
		 * The fields are assigned by view id in getView, so their order here need not match the
		 * layout.
		 */
		private TextView tv_account;					// 户头
		private TextView tv_name;					// 客户名
		private TextView tv_date;					// 创建时间
		private TextView tv_state;					// 订单状态
		private TextView tv_approval;				// 审批意见
		private TextView tv_payment_status;				// 付款状态
		private TextView tv_remarks;				// 申请人
		private TextView tv_total_price;			// 总价
		
	}

	/**
	 * 客户
	 */

	class CustomerOrderHolder{
		private TextView tv_name;					// 客户名称
		private TextView tv_contact;				// 联系人
		private TextView tv_state;					// 审批状态
		private TextView tv_personal;				// 个人账户状态
		private TextView tv_phone;					// 联系人电话
		private TextView tv_finance_phone;			// 财务电话
		private TextView tv_reputation;				// 客户信誉
	}

	/**
	 * 询价单
     */
	class QuotePriceHolder{
		private TextView tv_name;					// 标题
		private TextView tv_date;					// 创建时间
		private TextView tv_state;					// 状态
		private TextView tv_salesman;				// 申请人
	}
}
