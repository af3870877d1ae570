/*
 * Shares one stored speed test result, picked by the intent's ResultId, either through a Facebook
 * Open Graph share dialog or through a plain-text send intent aimed at a Twitter app. onCreate
 * reads the ShareOption extra, loads the result row through DBAdapter, builds a speed string with
 * SimetCalculator and SimetUnitConverter, then starts the chosen share. onActivityResult sorts
 * returning results by request code: code 1 is the text share, and all other codes go to the
 * Facebook callback manager set up in onCreate. Every failure path shows a toast and ends the
 * activity.
 */
package br.ralvaro.simet.client.android.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.device.DBAdapter;
import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.client.android.util.SimetCalculator;
import br.ralvaro.simet.client.android.util.SimetUnitConverter;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SocialSharerManagerActivity extends FragmentActivity {
	/**
	 * Value of the ShareOption extra. Only "facebook" and "twitter" start a share; any other value
	 * leaves onCreate without doing anything.
	 */
	private String shareOption;
	
	/* Facebook */
	private ShareDialog shareDialog;
	/**
	 * Receives Facebook activity results forwarded from onActivityResult and passes them to the
	 * dialog callback registered in onCreate.
	 */
	private CallbackManager callbackManager;
	/* Fim Facebook */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The SDK is initialized before the ShareDialog is built from this activity.
		FacebookSdk.sdkInitialize(getApplicationContext());
		shareDialog = new ShareDialog(this);
		
		callbackManager = CallbackManager.Factory.create();

		// Every outcome of the Facebook dialog (success, cancel or error) ends the activity, so
		// the activity lasts only as long as one share.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
		    @Override
		    public void onSuccess(Sharer.Result result) {
		    	Log.i("SimetMobile","Dialogo sucesso");
		    	finish();
		    }

		    @Override
		    public void onCancel() {
		    	Log.i("SimetMobile","Dialogo cancelado");
		    	finish();
		    }

		    @Override
		    public void onError(FacebookException error) {
		    	Log.i("SimetMobile","Dialogo Error");
		    	finish();
		    }
		});
		
		// A missing extra, or any exception while reading it, shows the not-possible message and
		// ends the activity before either share path runs.
		try{
			shareOption = getIntent().getStringExtra("ShareOption");
			
			if(shareOption == null){
				Log.i("SimetMobile","Share Option eh null");
				Toast.makeText(this, getResources().getString(R.string.label_notpossibletoshare), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}catch(Exception e){		
			Log.i("SimetMobile","Share Option caiu no catch");
			Toast.makeText(this, getResources().getString(R.string.label_notpossibletoshare), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		if(shareOption.equals("facebook")){ //facebook
			PersistentResultModel results = null;
			
			try {
				// A missing ResultId gives 0. That skips the database lookup, leaves results null,
				// and the method returns at the check below without building any share.
				long serialResults = getIntent().getLongExtra("ResultId", 0);
				
				if(serialResults > 0){
					DBAdapter dbAdapter = new DBAdapter(this);
					
					//ID do resultado lo primeiro resultado do banco
		            ArrayList<PersistentResultModel> models = dbAdapter.selectTodosResultados("_id="+serialResults);

					// If the query returns no row, get(0) throws, and the catch below shows the
					// Facebook error message and finishes.
					results = models.get(0);
				}
				
				if(results == null)
					return;
				
				String tcpStr;
				
				// Mobile connections ("mobile" or "MOVEL") show the average TCP download rate and
				// all other connections show the median. Either value becomes a display string
				// through the unit converter.
				if(results.getTipoConexao() != null && (results.getTipoConexao().equals("mobile") || results.getTipoConexao().equals("MOVEL"))){
					tcpStr = SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp2(results.getResultadoTcpDownload()));
				}else{
					tcpStr = SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultTcp2(results.getResultadoTcpDownload()));
				}
				
				// These scaled values only choose the face image; the title still uses tcpStr.
				double tcpD = SimetCalculator.getAvgResultTcp2(results.getResultadoTcpDownload())/1000.0;
				double udpD = SimetCalculator.getAvgResultUdp2(results.getResultadoUdpDownload())/1000.0;
				double timeD = SimetCalculator.getAvgResultTime2(results.getResultadoLatencia())/1000.0;
				double jitterD = SimetCalculator.getJitter2(results.getResultadoJitterDownload())/1000.0;
				// The loss value is multiplied by 100, so a stored 0.03 becomes 3 and crosses the
				// limit of 2 below.
				double pacoteD = results.getPerdaDePacotesEmPct()*100.0;
				
				String representacaoFacesObj = "";
				
				// The first image is used when any one of the five limits is crossed, and the
				// second when only TCP or UDP falls in the middle band. For example, tcpD 800,
				// udpD 600, timeD 40, jitterD 10 and pacoteD 1 pass this test, then fail 800 <
				// 1024, so the middle image is chosen.
				if(tcpD < 512 || udpD < 256 || timeD > 80 || jitterD > 60 || pacoteD > 2){
					representacaoFacesObj = "https://simet.nic.br/images/nervoso.png";							
				}else if(tcpD < 1024 || udpD < 512){
					representacaoFacesObj = "https://simet.nic.br/images/chateado.png";							
				}else{
					representacaoFacesObj = "https://simet.nic.br/images/feliz.png";
				}
				
				// The object is stored in the action under the key "test_result", and the same
				// name is given as the content's preview property.
				ShareOpenGraphObject test_result = new ShareOpenGraphObject.Builder()
					.putString("og:type", "simet_teste:test_result")
					.putString("og:title", getResources().getString(R.string.label_myinternetspeedis) + " "+tcpStr)
					.putString("og:url", "http://simet.nic.br/")
					.putString("og:description", "")
					.putString("og:image", representacaoFacesObj)
				.build();
			
				ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
					.setActionType("simet_teste:get_test_result_of")
					.putObject("test_result", test_result)
				.build();
				
				ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
					.setPreviewPropertyName("test_result")
					.setAction(action)
				.build();
				
				shareDialog.show(content);
			}catch(Exception e){
				Log.e("SimetMobile",e.getStackTrace().toString());
				Toast.makeText(this, getResources().getString(R.string.label_facebooknotpossible), Toast.LENGTH_LONG).show();
				finish();
			}
		}else if(shareOption.equals("twitter")){
			try{
				PersistentResultModel results = null;
				long serialResults = getIntent().getLongExtra("ResultId", 0);
				
				if(serialResults > 0){
					DBAdapter dbAdapter = new DBAdapter(this);
					
					//ID do resultado lo primeiro resultado do banco
		            ArrayList<PersistentResultModel> models = dbAdapter.selectTodosResultados("_id="+serialResults);

					results = models.get(0);
				}
				
				if(results == null)
					return;
				
				String tcpStr;
				
				// Same mobile-average versus median choice as in the Facebook path.
				if(results.getTipoConexao() != null && (results.getTipoConexao().equals("mobile") || results.getTipoConexao().equals("MOVEL"))){
					tcpStr = SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getAvgResultTcp2(results.getResultadoTcpDownload()));
				}else{
					tcpStr = SimetUnitConverter.bit2GreaterValueStr(SimetCalculator.getMedianResultTcp2(results.getResultadoTcpDownload()));
				}
				
				// Plain-text send intent carrying the speed string, a hashtag and the name of the
				// test server.
				Intent twitterIntent = new Intent (android.content.Intent.ACTION_SEND);
				twitterIntent.putExtra (Intent.EXTRA_TEXT, getResources().getString(R.string.label_myinternetspeedis) +" "+tcpStr+ "  #testesimet "+getResources().getString(R.string.label_testin)+" " + results.getNomeServidor());
				twitterIntent.setType("text/plain");               
				
				boolean find = false;
				final PackageManager packageManager = getPackageManager ();
				// Only activities that resolve this intent are scanned. The first one whose
				// package starts with the checked prefix becomes the explicit target, and without
				// a match the not-possible toast is shown.
				final List<ResolveInfo> list = packageManager.queryIntentActivities (twitterIntent,PackageManager.MATCH_DEFAULT_ONLY);
				for (final ResolveInfo app : list){
					if (app.activityInfo.packageName.startsWith("com.twitter.android")){
						find = true;
						twitterIntent.setClassName (app.activityInfo.packageName,app.activityInfo.name);
		                break;
					}
				}
				
				if(find){
					// Request code 1 marks this share so that onActivityResult can tell it apart
					// from Facebook results.
					startActivityForResult(twitterIntent, 1);
				}else{
					Toast.makeText(this, getResources().getString(R.string.label_twitternotpossible), Toast.LENGTH_LONG).show();
					finish();
				}
			}catch(Exception e){
				Toast.makeText(this, getResources().getString(R.string.label_twitternotpossible), Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){		
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful text share a confirmation toast is shown and the activity ends. A
		// result other than RESULT_OK is only logged.
		if (requestCode == 1) {       
	         if(resultCode == RESULT_OK){
	        	 Toast.makeText(this, getResources().getString(R.string.label_postsuccessfully), Toast.LENGTH_LONG).show();
	 			 finish();
	         }else{
	        	 Log.i("SimetMobile","Foi cancelado !");
	         }
		} else {
			// Every other request code goes to the Facebook callback manager, which calls the
			// callback registered in onCreate.
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
    }
	
	/**
	 * Logs the Base64 form of the SHA digest of each signing certificate of the named package.
	 * Lookup and digest errors are printed and otherwise ignored.
	 */
	public void checkForKeyHashs() {
		try{
			PackageInfo info = getPackageManager().getPackageInfo("br.ralvaro.simet.client.android", PackageManager.GET_SIGNATURES);
			
			//Check if package was found
			if(info == null){
				Toast.makeText(getApplicationContext(), "Invalid Package Name / Package not found",Toast.LENGTH_LONG).show();
				return;
			}
			
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("SimetMobile", "KeyHash: => " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
   }
}
