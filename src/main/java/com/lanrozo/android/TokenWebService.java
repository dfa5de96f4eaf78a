/*
 * Sends the device's push token and the user's details to a SOAP web service through ksoap2, and
 * can ask whether a token is registered. initDeviceInfo fills static fields with OS, device,
 * package and product values that sendToken copies into its request, so it has to run first. Both
 * requests go through call, which builds a SOAP 1.1 envelope and posts it to serviceUrl.
 */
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
		// The context field is static, so each new instance replaces the context seen by all
		// instances.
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
		// getDeviceId needs the phone-state permission and returns null where no device ID is
		// available.
		deviceId = telephonyManager.getDeviceId();
	}

	public boolean sendToken(String token) {
		try {
			SoapObject request = new SoapObject(namespace, methodName);

			request.addProperty("Platform", "Android");
			request.addProperty("ProductCode", productCode);
			request.addProperty("tokenCode", token);
			request.addProperty("IsDevelopment", "false");
			request.addProperty("DeviseDetails", deviceModel);
			request.addProperty("DeviceId", deviceId);
			request.addProperty("OSVersion", osVersion);
			// Concatenating with "" turns a null user field into the text "null" rather than
			// leaving the property empty.
			request.addProperty("UserName", ""+UserRegistration.userName);
			request.addProperty("email", ""+UserRegistration.userEmail);
			request.addProperty("city", ""+UserRegistration.userCity);

			SoapSerializationEnvelope envelope = call(request, soapAction);

			if (envelope.bodyIn instanceof SoapFault) {
				Log.i("", ((SoapFault) envelope.bodyIn).faultstring);
			} else {
				SoapObject response = (SoapObject) envelope.bodyIn;
				Log.d("WS", String.valueOf(response));
				// A non-fault reply whose first property isn't "Success", compared ignoring case,
				// returns false; any exception, network errors included, also returns false.
				if (!response.getProperty(0).toString().equalsIgnoreCase("Success")) {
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

		// dotNet qualifies request parameters with the namespace the way .NET services expect, and
		// implicitTypes leaves out xsi:type attributes.
		envelope.dotNet = true;

		envelope.implicitTypes = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				serviceUrl);

		// debug keeps the raw request and response XML on the transport object.
		androidHttpTransport.debug = true;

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
			request.addProperty("tokenCode", token);
			SoapSerializationEnvelope envelope = call(request,
					"http://tempuri.org/IService1/CheckRegistration");
			if (envelope.bodyIn instanceof SoapFault) {
				Log.i("", ((SoapFault) envelope.bodyIn).faultstring);
				return null;
			}
			return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
		} catch (Exception ex) {
			return null;
		}
	}
}
