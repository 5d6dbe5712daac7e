/*
 * Implements the account service on top of the static CNLoginManager. Session, login state, login,
 * logout, refresh and scene navigation are passed to the manager, and results go to an optional
 * Action callback. User lookups read the manager's full info on each call and turn one of three
 * views of it into a User. Those views are the personal account, the company entry matching the
 * manager's current employee id, and the first company entry whose cpCode is "CN_FW".
 */
package com.milavan.bgx.login;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.callback.CnLoginCallback;
import com.milavan.cnloginsdk.network.callback.CnLogoutCallback;
import com.milavan.cnloginsdk.network.responseData.CnAccountEnterpriseInfoDTO;
import com.milavan.cnloginsdk.network.responseData.CnAccountPaymentDTO;
import com.milavan.cnloginsdk.network.responseData.CnAccountVerifyDTO;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnUserInfo;
import com.milavan.sdk.user.entity.User;

import java.util.ArrayList;
import java.util.List;

/** 
* 提供的获取账号信息的接口
*/
public class CNLoginService implements  IAccountService  {

	/**
	 * Type keys accepted by getUserWithType; equals is called on the constant, so a null or
	 * unknown type returns null instead of throwing.
	 */
	public static final String TYPE_SESSION_GROUP = "type_session_group";//帐号是群主
	public static final String TYPE_SESSION_DEFAULT = "type_session_default";//帐号是默认的企业、员工信息
	public static final String TYPE_SESSION_PERSON = "type_session_person";//账号是个人
	
	@Override
	public String getSession() {
		 return CNLoginManager.getCnSid();
	}

	@Override
	public User getUserWithType(String type) {
		 
		 // Read once so every branch in this call sees the same snapshot; when it is null, no type
		 // yields a user.
		 CnFullInfo cnFullInfo= CNLoginManager.getCnFullInfo();
		 if(cnFullInfo==null){
			 return null;
		 }else if(TYPE_SESSION_PERSON.equals(type)){
			 return translateUserModel(cnFullInfo.getCnUserInfo());
		 }else if(TYPE_SESSION_GROUP.equals(type)){
			 // Group and default users need both a company entry and the personal info;
			 // translateUserModel returns null if either is missing, e.g. when no entry has cpCode
			 // "CN_FW".
			 return translateUserModel(getFWDAccount(cnFullInfo),cnFullInfo.getCnUserInfo());
		 }else if(TYPE_SESSION_DEFAULT.equals(type)){
			 return translateUserModel(getEAccount(cnFullInfo),cnFullInfo.getCnUserInfo());
		 }else{
			 return null;
		 }
	}
	
	@Override
	public List<User> getAllUserInfos() {
		 // The list order is always personal, default, group, and null results are skipped, so it
		 // holds 0 to 3 users; one company entry can appear twice if it matches the employee id
		 // and also has cpCode "CN_FW".
		 List<User> users = new ArrayList<User>();
		 //添加个人帐号,默认账号（也就是当前工作的企业/员工信息）,群主帐号
		 User user = getUserWithType(TYPE_SESSION_PERSON);
		 if(user!=null){
			 users.add(user);
		 }
		 
		 user = getUserWithType(TYPE_SESSION_DEFAULT);
		 if(user!=null){users.add(user);}
		 
		 user= getUserWithType(TYPE_SESSION_GROUP);
		 if(user!=null){users.add(user);}
		 
		return users;
	}
	 
	/**
	 * Returns null for a missing or empty list, a null or zero employee id, or no match; otherwise
	 * the first entry whose employee id equals it.
	 */
	private CnCompanyInfo getEAccount(CnFullInfo cnFullInfo){
		if(cnFullInfo==null){
			return null;
		}
		List<CnCompanyInfo> companyInfos= cnFullInfo.getCnCompanyInfos();
		if(companyInfos==null||companyInfos.size()<=0){
			return null;
		}
		
		Long employeeId = CNLoginManager.getCnEmployeeId(); 
		if(employeeId==null||employeeId == 0){
			return null;
		}else{
			for(CnCompanyInfo companyInfo : companyInfos){//员工ID是唯一的
				if(employeeId.equals(companyInfo.getEmployeeId())){
					return companyInfo;
				}
			}
			return null;
		}
	}
	
	/**
	 * Scans in list order and skips entries without enterprise info; the first with cpCode "CN_FW"
	 * wins.
	 */
	private CnCompanyInfo getFWDAccount(CnFullInfo cnFullInfo){
		if(cnFullInfo==null){
			return null;
		}
		List<CnCompanyInfo> companyInfos= cnFullInfo.getCnCompanyInfos(); 
		if(companyInfos==null||companyInfos.size()<=0){
			return null;
		}
		
		for(CnCompanyInfo companyInfo : companyInfos){
			CnAccountEnterpriseInfoDTO enterpriseInfoDTO = companyInfo.getCnAccountEnterpriseInfoDTO();
			if(enterpriseInfoDTO!=null&&"CN_FW".equals(enterpriseInfoDTO.getCpCode())){
				return companyInfo;
			}
		}
		
		return null;
	}

	@Override
	public boolean isLogin() {
		 return !TextUtils.isEmpty(CNLoginManager.getCnSid());
	}

	@Override
	public void doLogin(Context context,final Action<String> callback ) {
		 // On failure the int code becomes its decimal string, e.g. 401 becomes "401", for
		 // Action.onFail.
		 CNLoginManager.login(context,new CnLoginCallback<String>(){

			@Override
			public void onSuccess(String data) {
				if(callback!=null){
					callback.onAction(data);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if(callback!=null){
					callback.onFail(code+"", msg);
				}
			}
			 
		 });
	}

	@Override
	public void doLogout(final Action<Boolean> callback) {
		 // Logout never calls onFail: success reports true and any failure reports false, dropping
		 // the code and message.
		 CNLoginManager.logout(new CnLogoutCallback<Boolean>(){

			@Override
			public void onSuccess(Boolean data) {
				if(callback!=null){
					callback.onAction(true);
				}
			}

			 

			@Override
			public void onFailure(int code, String msg) {
				if(callback!=null){
					callback.onAction(false);
				}
			}
			 
		 });
	}

	@Override
	public void refreshUserInfo(Context context,final Action<Boolean> callback) {
		 // The loaded info is not passed to the callback; success only reports true.
		 CNLoginManager.asynCnFullInfo(context,new CNCommonCallBack<CnFullInfo>() {

            @Override
            public void onSuccess(CnFullInfo data) {
                if(callback!=null){
                    callback.onAction(true);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if(callback!=null){
                    callback.onFail(code+"",msg);
                }
            }
        });
	}
	
	 /**
	  * Company, workstation, employee number and cpCode come from the company entry; name, phone,
	  * city, verification and payment fields come from the personal info.
	  */
	 private static User translateUserModel(CnCompanyInfo cnCompanyInfo,CnUserInfo cnUserInfo) {
	        if (cnCompanyInfo == null ||cnUserInfo ==null) {
	            return null;
	        }
	        User eUser = new User();

	        eUser.setCity(cnUserInfo.getCity());
	        eUser.setCompany(cnCompanyInfo.getEnterpriseName());
	        
	        CnAccountEnterpriseInfoDTO dTO = cnCompanyInfo.getCnAccountEnterpriseInfoDTO();
	        if(dTO!=null){
	        	eUser.setCpCode(dTO.getCpCode());
	        }
	        eUser.setEmployeeNo(cnCompanyInfo.getEmployeeNo());

	        eUser.setWorkStation(cnCompanyInfo.getEnterpriseName());

	        // A null employee id counts as 0, and ids of 0 or below leave openID and userId null;
	        // an id of 1024 sets both to "1024".
	        long employDd = cnCompanyInfo.getEmployeeId()==null?0:cnCompanyInfo.getEmployeeId();
	        eUser.setOpenID(employDd<=0?null:employDd+"");
	        eUser.setUserId(employDd<=0?null:employDd+"");

	        eUser.setName(cnUserInfo.getName());
	        eUser.setPhone(cnUserInfo.getMobile());

	        CnAccountVerifyDTO cnAccountVerifyDTO = cnUserInfo.getCnAccountVerifyDTO();
	        // Without verify info the face verification status is left unset here, while the
	        // personal variant sets -1 first.
	        if (cnAccountVerifyDTO != null) {
	            eUser.setIdentityCard(cnAccountVerifyDTO.getCertNo());
	            eUser.setFaceVerificationStatus(cnAccountVerifyDTO.isRPVerify() ? 1 : -1);
	        }

	        CnAccountPaymentDTO cnAccountPaymentDTO = cnUserInfo.getCnAccountPaymentDTO();
	        if (cnAccountPaymentDTO != null) {
	            eUser.setAlipayId(cnAccountPaymentDTO.getAlipayId());
	            eUser.setAlipayAccount(cnAccountPaymentDTO.getAlipayAccount());
	        }

	        return eUser;
	    }
	 
	 /**
	  * Builds the personal user from the user info alone, with cpCode fixed to
	  * "PERSONAL_CP_MOBILE".
	  */
	 private static User translateUserModel(CnUserInfo cnUserInfo) {
	        if (cnUserInfo == null) {
	            return null;
	        }
	        User eUser = new User();

	        eUser.setAvatarUrl(cnUserInfo.getAvatarUrl());
	        eUser.setCity(cnUserInfo.getCity());
	        eUser.setCompany(cnUserInfo.getCompanyName());

	        eUser.setCpCode("PERSONAL_CP_MOBILE");

	        // Set to -1 up front, the same value used when isRPVerify is false, so the field is
	        // set even without verify info.
	        eUser.setFaceVerificationStatus(-1);
	        CnAccountVerifyDTO cnAccountVerifyDTO = cnUserInfo.getCnAccountVerifyDTO();
	        if (cnAccountVerifyDTO != null) {
	            eUser.setIdentityCard(cnAccountVerifyDTO.getCertNo());
	            eUser.setFaceVerificationStatus(cnAccountVerifyDTO.isRPVerify() ? 1 : -1);
	        }

	        CnAccountPaymentDTO cnAccountPaymentDTO = cnUserInfo.getCnAccountPaymentDTO();
	        if (cnAccountPaymentDTO != null) {
	            eUser.setAlipayId(cnAccountPaymentDTO.getAlipayId());
	            eUser.setAlipayAccount(cnAccountPaymentDTO.getAlipayAccount());
	        }

	        eUser.setName(cnUserInfo.getName());

	        // Ids come from the account id, not an employee id; a value of 0 or below leaves
	        // openID and userId null.
	        long cnAccountId = cnUserInfo.getCnAccountId();

	        eUser.setOpenID(cnAccountId<=0?null:(cnAccountId+""));
	        eUser.setPhone(cnUserInfo.getMobile());
	        eUser.setUserId(cnAccountId<=0?null:(cnAccountId+""));

	        return eUser;
	    }

	@Override
	public void navByScene(Context context, String scene) {
		CNLoginManager.navByScene(context,scene);
	}
}
