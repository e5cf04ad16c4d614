package com.ralrarix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brirator.R;

public class DialogHelper {

	private static ProgressDialog progressDialog;

	public static ProgressDialog showProgress(Context context, String msg,
			boolean cancellable) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(cancellable);
		progressDialog.setMessage(msg);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		return progressDialog;
	}

	public static void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showAlert(Context context, String message, String title,
			String okBtnLabel) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(okBtnLabel, null);
		builder.show();

	}
	

	
	public static void showCustomToastTop(Context context, String message) {

		LayoutInflater li = ((Activity) context).getLayoutInflater();
		View toastRoot = li.inflate(R.layout.custom_toast_black, null);

		TextView tv = (TextView) toastRoot
				.findViewById(R.id.customToastTextView);
		tv.setText(message);

		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		toast.show();
	}
	
	public static void showCustomToast (Context context,String message) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View customToast = inflater.inflate(R.layout.custom_toast_black, null);
		TextView toastTexturedView = (TextView) customToast.findViewById(R.id.customToastTextView);
		toastTexturedView.setText(message);
		
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(customToast);
		toast.show();
		
	}


	public static void showOverlayToast(Context context,String message) {
		final WindowManager wm = (WindowManager) context
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_TOAST,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.windowAnimations = R.style.Animation_Translucent_Window;
		final LayoutInflater toaster = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		params.gravity = Gravity.BOTTOM;
		final View toastView = toaster.inflate(
				R.layout.custom_toast_black, null);
		TextView tv = (TextView) toastView
				.findViewById(R.id.customToastTextView);
		tv.setText(message);
		wm.addView(toastView, params);
		// Remove the overlay after two seconds
		new Handler()
		.postDelayed(new RemoveViewRunnable(wm, toastView),
				2000);
		
	}
}
