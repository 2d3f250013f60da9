/*
 * Wraps AudioManager calls in methods that catch errors and return a byte result code: 0 for
 * success, -1 for failure. play dispatches on the type constant, and stop delegates to stopBGM.
 * PayUcShellMoeny starts a UCGameSDK payment with the stored context and reports status -500 to
 * the stored ChargeCallback. The constructor supplies all three collaborators.
 */
package com.welrevel.game.threekingdom.uc.audio;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.welrevel.game.threekingdom.uc.ChargeCallback;

public final class Js_AudioPlayer extends Activity {
	public static final byte TYPE_BGM = 0;
	public static final byte TYPE_SOUND = 1;
	public static final String TAG = "Js_AudioPlayer";

	protected AudioManager audioManager;

	//提供给js调用的方法 类型，路径，是否循环
	public byte play(byte type,String path,boolean loop)throws Throwable{
		Log.d(TAG, "type "+type+",path "+path+",loop "+loop);
		// A type other than TYPE_BGM or TYPE_SOUND leaves the result at -1.
		byte resultCode=-1;
		switch (type) {
		case TYPE_BGM:
			resultCode = playBGM(path, loop);
			break;
		case TYPE_SOUND:
			resultCode = playSound(path);
			break;
		}
		return resultCode;
	}
	
	//提供给js获取播放类型
	public byte getBGMType(){
		return TYPE_BGM;
	}
	
	public byte getSoundType(){
		return TYPE_SOUND;
	}
	
	//提供给js调用的方法，终止背景声音
	public byte stop()throws Throwable{
		byte resultCode=-1;
		try{
			// stopBGM already catches its own errors, so this catch adds nothing to the result.
			resultCode = stopBGM();
		}catch(Throwable t){
			t.printStackTrace();
		}
		return resultCode;
	}
	
	//提供给js调用的方法，播放背景声音
	//path 不包括目录和扩展名
	public byte playBGM(String path ,boolean loop)throws Throwable{
		byte resultCode=-1;
		try{
			audioManager.playBGM(path,loop);
			Log.d(TAG, "播放了 。。 ");
			resultCode = 0;
		}catch(Throwable t){
			t.printStackTrace();
			resultCode=-1;
		}
		return resultCode;
	}
	
	//提供给js调用的方法，终止背景声音
	public byte stopBGM()throws Throwable{
		byte resultCode=-1;
		try{
			audioManager.stopBGM();
			resultCode = 0;
		}catch(Throwable t){
			// Any exception, including the one raised when no player exists, gives -1 without
			// printing a trace.
			resultCode=-1;
		}
		return resultCode;
	}

	//提供给js调用的方法，播放音效
	public byte playSound(String path)throws Throwable{
		byte resultCode=-1;
		try{
			// Effects are always requested with a loop count of 0, so each one plays once.
			audioManager.playSound(path,(byte)0);
			resultCode = 0;
		}catch(Throwable t){
			t.printStackTrace();
			resultCode=-1;
		}
		return resultCode;
	}

	  public void PayUcShellMoeny()
	  {
	    String paymentID =  "";
	    boolean isContinuous = true;
	    int serverID = 0;
	    float amount = 0;
	    // The order is built with empty custom info, server 0, amount 0 and continuous payment
	    // allowed.
	    PaymentInfo paymentInfo = new PaymentInfo();
	    paymentInfo.setCustomInfo(paymentID);
	    paymentInfo.setAllowContinuousPay(isContinuous);
	    paymentInfo.setServerId(serverID);
	    paymentInfo.setAmount(amount);
	    try
	    {
	      UCGameSDK.defaultSDK().pay(mcontext, paymentInfo, new UCCallbackListener<OrderInfo>()
	      {
	        public void callback(int statusCode, OrderInfo orderInfo)
	        {
	          // Status -500 notifies chargeCB. Status 0 with a non-null order builds an
	          // "amount,id,payWay" string. Every other status does nothing.
	          switch (statusCode)
	          {
	          case -500:
	        	  chargeCB.update();
	            break;
	          case 0:
	            if (orderInfo != null)
	            {
	             String orderSummary = orderInfo.getOrderAmount() + "," + orderInfo.getOrderId() + "," + orderInfo.getPayWay();
	            }
	            break;
	          default:
	        	  
	          }
	        }
	      });
	    }
	    catch (Exception e)
	    {
	    }
	  }
	  /**
	   * The context is passed to the SDK pay call, and the callback receives the -500 status
	   * notice.
	   */
	  Context mcontext;
	  ChargeCallback chargeCB;

	/**
	 * Stores the audio manager, context and charge callback used by the methods above.
	 */
	public Js_AudioPlayer(AudioManager audio,Context c,ChargeCallback cb){
		super();
		audioManager = audio;
		mcontext = c;
		chargeCB = cb;
	}
	
}
