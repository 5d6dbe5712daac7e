/*
 * Signature screen whose background task turns the captured signature bitmap into a JBIG file
 * under the app's files directory. The task hands back the file path, or null when conversion
 * fails.
 */
package com.milavan.wireless.middleware.pay;

import android.graphics.Bitmap;

import com.milavan.middleware.common.base.XAbsSignatureActivity;
import com.milavan.umbra.common.bridge.SimpleAsynModel;
import com.quavanex.framework.util.DvDateUtils;
import com.newland.pay.tools.pensigner.JBigConvert;

import java.io.File;
import java.io.IOException;

public class SignatureActivity extends XAbsSignatureActivity {

	@Override
	protected SimpleAsynModel.ISimpleTask<Bitmap, String> getISimpleTaskImpl() {
		return new JBigEncoder(getFilesDir());
	}

	@Override
	protected void doBackPressed() {

	}

	static class JBigEncoder implements SimpleAsynModel.ISimpleTask<Bitmap, String> {
		String path = null;
		JBigEncoder(File filesDir) {
			this.path = filesDir.getAbsolutePath();
		}
		@Override
		public String onExecute(int state, Bitmap input) throws Throwable {
			// 缩放为 250x125 后转换为 JBIG 文件
			Bitmap mBitmap = Bitmap.createScaledBitmap(input, 250 , 125, true);
			// The name has one-second resolution, so two signatures saved within the same second
			// get the same path.
			String filneName = DvDateUtils.getCurrentDate("yyyyMMddHHmmss");
			String filepath = path + File.separator + "pos_sign" + File.separator + filneName + ".jbig";
			try {
				JBigConvert.convertToJBIG(mBitmap, filepath);
				mBitmap.recycle();
			} catch (IOException e) {
				e.printStackTrace();
				filepath = null;
			}
			return filepath;
		}
	}


}
