/*
 * Stores and clears card-payment records, one OrderPayModel row per order, in the greenDAO
 * database from XDBManager. Each row has two flags, DataStatuYinshi and DataStatuSelf. An MPOS row
 * is removed only once both are 1, whichever of delete(systrace) and deleteByOrderNo sets its flag
 * last, while non-MPOS rows are removed at once by deleteByOrderNo. MPOS rows start with both
 * flags at 0, PDA rows with DataStatuYinshi already at 1. Every method catches and prints
 * exceptions, so a database failure shows only as a null result or an unchanged table.
 */
package com.milavan.wireless.middleware.pay;

import com.milavan.middleware.common.utils.Dlog;
import com.milavan.wireless.middleware.pay.XPayManager.XPayConfig;
import com.milavan.wireless.middleware.pay.unionpay.UnionPay;
import com.milavan.wireless.sdk.database.OrderPayModel;
import com.milavan.wireless.sdk.database.XDBManager;
import com.milavan.wireless.sdk.database.impl.OrderPayModelDao;
import com.newland.sdk.spdbtrans.SpdbTransData;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class XPayDaoManager {

	private static final String TAG = "XPayDaoManager";

	private XPayDaoManager() {

	}

	/**
	 * MPOS path: both systrace and voucherNo come from old_voucherNo, and reqTime is transDate and
	 * transTime joined with no separator.
	 */
	public static void insert(String orderId, SpdbTransData spd) {
		try {
			OrderPayModelDao dao = XDBManager.getInstance().getDaoSession().getOrderPayModelDao();
			OrderPayModel model = new OrderPayModel();
			model.setOrderId(orderId);
			model.setAmount(spd.amount);
			model.setPan(spd.payerAcctNo);
			model.setMid(spd.merchantNO);
			model.setTid(spd.terminalNo);
			model.setRrn(spd.refNo);
			model.setSystrace(spd.old_voucherNo);
			model.setBatchNo(spd.batchNo);
			model.setReqTime(spd.transDate + spd.transTime);
			model.setIssuer(spd.iss_bank_no);
			model.setVoucherNo(spd.old_voucherNo);
			model.setTraceNo(spd.traceNo);
			model.setDataStatuYinshi(0);
			model.setDataStatuSelf(0);
			model.setDeviceSupplier(XPayConfig.POS_TYPE_MPOS);
			dao.insert(model);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reverses insert. The joined reqTime goes whole into transDate and transTime is emptied, so
	 * transDate + transTime still equals the stored value. old_voucherNo is assigned twice and
	 * ends up holding voucherNo.
	 */
	public static SpdbTransData payModel2SpdbTransData(OrderPayModel payModel){
		SpdbTransData data = new SpdbTransData();
		data.amount = payModel.getAmount();
		data.payerAcctNo = payModel.getPan();
		data.merchantNO = payModel.getMid();
		data.terminalNo = payModel.getTid();
		data.refNo = payModel.getRrn();
		data.old_voucherNo = payModel.getSystrace();
		data.batchNo = payModel.getBatchNo();
		data.transDate = payModel.getReqTime();
		data.transTime = "";
		data.iss_bank_no = payModel.getIssuer();
		data.old_voucherNo = payModel.getVoucherNo();
		data.traceNo = payModel.getTraceNo();
		return data;
	}

	/**
	 * PDA path: DataStatuYinshi starts at 1, so the row never matches findYinshiModels.
	 */
	public static void insert(String orderId, UnionPay.UnionChengbangResultInfo model) {
		try {
			Dlog.e("XPayDaoManager","insert:pda:"+orderId);
			OrderPayModelDao dao = XDBManager.getInstance().getDaoSession().getOrderPayModelDao();
			OrderPayModel orderPayModel = new OrderPayModel();
			orderPayModel.setOrderId(orderId);
			orderPayModel.setAmount(model.amt);
			orderPayModel.setPan(model.cardNo);
			orderPayModel.setMid(model.merchantNo);
			orderPayModel.setTid(model.terminalNo);
			orderPayModel.setRrn(model.refNo);
			orderPayModel.setBatchNo(model.batchNo);
			orderPayModel.setReqTime(model.getTraceTime());
			orderPayModel.setIssuer(model.cardIssuerCode);
			orderPayModel.setTraceNo(model.traceNo);
			orderPayModel.setDataStatuYinshi(1);
			orderPayModel.setDataStatuSelf(0);
			orderPayModel.setDeviceSupplier(XPayConfig.POS_TYPE_PDA);
			dao.insert(orderPayModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row for orderId, or null when there is none or the query throws.
	 */
	public static OrderPayModel readEntity(String orderId) {
		try {
			XDBManager instance = XDBManager.getInstance();
			OrderPayModelDao dao = instance.getDaoSession().getOrderPayModelDao();
			List<OrderPayModel> query = dao.queryBuilder()
					.where(OrderPayModelDao.Properties.OrderId.eq(orderId))
					.build().list();
			if (query == null || query.size() == 0) {
				return null;
			}
			return query.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/***
	 * 查出pos厂商为MPOS、隐私数据状态为0、有电子签名、自身状态为1的数据
	 */
	public synchronized static List<OrderPayModel> findYinshiModels() {
		// Returns null, not an empty list, when the query throws, so callers must handle both.
		try {
			XDBManager instance = XDBManager.getInstance();
			OrderPayModelDao dao = instance.getDaoSession().getOrderPayModelDao();
			QueryBuilder<OrderPayModel> queryBuilder = dao.queryBuilder();
			List<OrderPayModel> list = queryBuilder.where(queryBuilder.and(
					OrderPayModelDao.Properties.DataStatuYinshi.eq(0),
					OrderPayModelDao.Properties.DeviceSupplier.eq(XPayConfig.POS_TYPE_MPOS),
					OrderPayModelDao.Properties.ElecSign.isNotNull(),
					OrderPayModelDao.Properties.DataStatuSelf.eq(1)
					)).build().list();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Marks the first MPOS row with this systrace as DataStatuYinshi 1. The row is deleted if
	 * DataStatuSelf is already 1; otherwise it is updated and kept until deleteByOrderNo runs. No
	 * match does nothing.
	 */
	public synchronized static void delete(String systrace) {
		try {
			XDBManager instance = XDBManager.getInstance();
			OrderPayModelDao dao = instance.getDaoSession().getOrderPayModelDao();
			QueryBuilder<OrderPayModel> builder = dao.queryBuilder();
			List<OrderPayModel> list = builder.where(builder.and(
					OrderPayModelDao.Properties.Systrace.eq(systrace),
					OrderPayModelDao.Properties.DeviceSupplier.eq(XPayConfig.POS_TYPE_MPOS)
					)).build().list();
			if (list == null || list.size() == 0) {
				return;
			} else {
				OrderPayModel model = list.get(0);
				model.setDataStatuYinshi(1);
				if (model.getDataStatuSelf() == 1) {
					dao.delete(model);
				} else {
					dao.update(model);
					// The log's trailing flag is true only if the updated row can no longer be
					// read back by its order id.
					Dlog.e("XPayDaoManager", "delete:update:mpos:" + systrace + ":orderid:" + model.getOrderId() + ":" + (readEntity(model.getOrderId()) == null));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the electronic signature on the first MPOS row with this systrace. An MPOS row needs it
	 * before findYinshiModels can return it.
	 */
	public static void updateElecsign(String systrace, String elecSign) {
		try {
			XDBManager instance = XDBManager.getInstance();
			OrderPayModelDao dao = instance.getDaoSession().getOrderPayModelDao();
			QueryBuilder<OrderPayModel> builder = dao.queryBuilder();
			List<OrderPayModel> list = builder.where(builder.and(
					OrderPayModelDao.Properties.Systrace.eq(systrace),
					OrderPayModelDao.Properties.DeviceSupplier.eq(XPayConfig.POS_TYPE_MPOS)
					)).build().list();
			if (list == null || list.size() == 0) {
				return;
			} else {
				OrderPayModel model = list.get(0);
				model.setElecSign(elecSign);
				dao.update(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Removes or marks the first row for orderId. Non-MPOS rows are deleted at once. An MPOS row
     * is deleted if DataStatuYinshi is 1; otherwise DataStatuSelf is set to 1 and the row waits
     * for delete(systrace).
     */
    public synchronized static void deleteByOrderNo(String orderId) {
    	try {
			XDBManager instance = XDBManager.getInstance();
			OrderPayModelDao dao = instance.getDaoSession().getOrderPayModelDao();
			QueryBuilder<OrderPayModel> builder = dao.queryBuilder();
			List<OrderPayModel> list = builder.where(OrderPayModelDao.Properties.OrderId.eq(orderId)).build().list();
			if (list == null || list.size() == 0) {
				return;
			} else {
				OrderPayModel model = list.get(0);
				if (XPayConfig.POS_TYPE_MPOS.equals(model.getDeviceSupplier())) {
					if (model.getDataStatuYinshi() == 1) {
						dao.delete(model);
						Dlog.e("XPayDaoManager", "deleteByOrderNo:delete:mpos:" + (readEntity(orderId) == null));
					} else {
						model.setDataStatuSelf(1);
						dao.update(model);
						Dlog.e("XPayDaoManager", "deleteByOrderNo:update:mpos:" + orderId);
					}
				} else {
					dao.delete(model);
					Dlog.e("XPayDaoManager", "deleteByOrderNo:delete:pad_pos:" + (readEntity(orderId) == null));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


}
