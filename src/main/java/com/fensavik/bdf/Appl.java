/*
 * Holds app-wide state for the whole process. onCreate stores the instance in a static field so
 * any class can reach it through getAppIns, then configures the shared ImageLoader before any
 * screen loads pictures. The string fields are plain holders that screens read and write, such as
 * the city name chosen in LocationActivity and the city code added to request parameters.
 */
package com.fensavik.bdf;

import android.app.Application;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局Application：保存城市、客服电话和咨询链接，启动时初始化图片加载
 */
public class Appl extends Application {

	/**
	 * Set in onCreate, so getAppIns returns null only before the Application is created;
	 * RequestThread also reads server_url through it.
	 */
	private static Appl appIns;
	//城市编码，请求时作为 city 参数
	private String city;
	//选择的城市名
	private String cityName;
	//客服电话
	private String framePhone;
	//客服咨询链接
	private String frameconsultLink;
	//首页咨询链接
	private String consultLink;

	@Override
	public void onCreate() {
		super.onCreate();
		appIns = this;
		initImageLoader();
	}

	public static Appl getAppIns() {
		return appIns;
	}

	/**
	 * Must run before any ImageLoader.displayImage call. The defaults built here cache in memory
	 * and on disk, and options passed to a single displayImage call take their place for that
	 * call.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 设备标识，不需要读取电话状态的权限
	 */
	public String getDevice_id() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getFramePhone() {
		return framePhone;
	}

	public void setFramePhone(String framePhone) {
		this.framePhone = framePhone;
	}

	public String getFrameconsultLink() {
		return frameconsultLink;
	}

	public void setFrameconsultLink(String frameconsultLink) {
		this.frameconsultLink = frameconsultLink;
	}

	public String getConsultLink() {
		return consultLink;
	}

	public void setConsultLink(String consultLink) {
		this.consultLink = consultLink;
	}
}
