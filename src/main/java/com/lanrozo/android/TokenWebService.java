package com.lanrozo.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TokenWebService {
	final String methodName = "SetTokenUserData";
	static String serviceUrl = "http://service.example/inappservice.svc";
	public static String namespace = "http://tempuri.org/";
	final String soapAction = "http://tempuri.org/IService1/SetTokenUserData";

	static Context context;
	static String osVersion;
	static String manufacturer;
	static String deviceModel;
	static String deviceId;
	public static String packageName;
	public static String productCode;
	static Handler handler = new Handler();

	public TokenWebService(Context context) {
		this.context = context;
	}

	@SuppressLint("NewApi")
	public void initDeviceInfo(String code) {
		osVersion = Build.VERSION.RELEASE;
		manufacturer = Build.MANUFACTURER;
		deviceModel = Build.MODEL;
		try {
			packageName = context.getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}

		productCode = code;

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telephonyManager.getDeviceId();
	}

	public boolean sendToken(String token) {
		try {
			SoapObject request = new SoapObject(namespace, methodName);

			request.b("Platform", "Android");
			request.b("ProductCode", productCode);
			request.b("tokenCode", token);
			request.b("IsDevelopment", "false");
			request.b("DeviseDetails", deviceModel);
			request.b("DeviceId", deviceId);
			request.b("OSVersion", osVersion);
			request.b("UserName", ""+UserRegistration.userName);
			request.b("email", ""+UserRegistration.userEmail);
			request.b("city", ""+UserRegistration.userCity);

			SoapSerializationEnvelope envelope = call(request, soapAction);

			if (envelope.a instanceof SoapFault) {
				final SoapFault s = (SoapFault) envelope.a;

				final String error = s.b;
				Log.i("", error);
			} else {
				SoapObject response = (SoapObject) envelope.a;
				Log.d("WS", String.valueOf(response));
				if (!response.a_(0).toString().equalsIgnoreCase("Success")) {
					return false;
				}
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	SoapSerializationEnvelope call(SoapObject request, String action) throws Exception {
		// SOAP 1.1
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				110);

		envelope.p = true;

		envelope.o = true;

		envelope.a(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				serviceUrl);

		androidHttpTransport.d = true;

		// this is the actual part that will call the webservice
		androidHttpTransport.call(action, envelope);
		return envelope;
	}

	/**
	 * Asks the service whether the token is registered: "true" or "false", or null when the call
	 * fails.
	 */
	public String checkRegistration(String token) {
		try {
			SoapObject request = new SoapObject(namespace, "CheckRegistration");
			request.b("tokenCode", token);
			SoapSerializationEnvelope envelope = call(request,
					"http://tempuri.org/IService1/CheckRegistration");
			if (envelope.a instanceof SoapFault) {
				Log.i("", ((SoapFault) envelope.a).b);
				return null;
			}
			return ((SoapObject) envelope.a).a_(0).toString();
		} catch (Exception ex) {
			return null;
		}
	}
}
