/*
 * Shows and edits the direct-dial call settings, all kept in one private SharedPreferences file.
 * LoadSet reads the stored flags and codec values and works out three selection indices: outgoing
 * network, incoming network and codec. It then redraws every checkbox image and summary text. Each
 * click handler writes preferences and then calls LoadSet, so the screen follows the file. The
 * three single-choice dialogs share the index fields with LoadSet: it sets the row each dialog
 * preselects, and each dialog's OK handler maps the chosen row back onto a group of keys. On
 * destruction the activity broadcasts an intent with action "TabDo".
 */
package selterio.dianhua.nnnview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import selterio.dianhua.R;
import selterio.dianhua.utils.PreferencesProviderWrapper;

/**
 * Direct-dial settings screen. Every value lives in the shared file
 * "selterio.dianhua_preferences", and every change is followed by LoadSet so the checkboxes and
 * summaries match what is stored.
 */
public class Set_ZhiBo extends Activity {
	/**
	 * Row index into R.array.hobby_netchoise for the outgoing mode. LoadSet sets it and
	 * Show_SelectDialog_Net preselects it. When the stored flags match none of LoadSet's three
	 * patterns, the field keeps its previous value, which is 0 at first.
	 */
	int netchoise_id =0;
	/**
	 * Same as netchoise_id but for the incoming ("_in") flags, used by
	 * Show_SelectDialog_NetCallIn.
	 */
	int netchoise_intid =0;
	/**
	 * Row index into R.array.hobby_jieyuechoise for the codec. It keeps its previous value when no
	 * narrowband codec key holds "240".
	 */
	int bmchoise_id = 0;
	/**
	 * Assigned only inside Do_ReSET, so it stays null until a reset is done.
	 */
	private PreferencesProviderWrapper prefProviderWrapper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_set_zhi);
        // Must run after setContentView, because LoadSet looks views up with findViewById and
        // needs the inflated layout.
        LoadSet();
       }
    /**
     * Restores defaults through the wrapper, then writes the two direct-dial flags straight into
     * the preferences file. Those writes come after the reset, so the reset cannot replace them:
     * direct dial ends enabled and call_zb_touchuan ends disabled.
     */
    public void Do_ReSET(View v){
    	prefProviderWrapper = new PreferencesProviderWrapper(this);
		prefProviderWrapper.resetAllDefaultValues();
		prefProviderWrapper.setPreferenceBooleanValue("has_already_setup", true);
		Prs_Set_Bollean("call_zb_canuse",true);
		Prs_Set_Bollean("call_zb_touchuan",false);
		LoadSet();
		Show_Toast("直拨配置已恢复默认设置");	
    }
    /**
     * While call_hb_canuse is false, direct dial cannot be toggled in either direction, and only
     * the toast is shown. A missing call_hb_canuse key counts as true, so toggling is allowed by
     * default.
     */
    public void Change_ZB_Eab(View v){
    	if(Prs_Get_Bollean("call_hb_canuse",true)==false){
    		Show_Toast("直拨和回拨至少需要启用一个");	
    		}else{
    	// A missing call_zb_canuse key reads as true here, so the first tap on a fresh install
    	// stores false.
    	if(Prs_Get_Bollean("call_zb_canuse",true)==true)
		    Prs_Set_Bollean("call_zb_canuse",false);
	    else
		    Prs_Set_Bollean("call_zb_canuse",true);
    		}
		// Runs in both branches, so the checkbox is redrawn even when the change was refused.
		LoadSet();
    }
    /**
     * Toggles call_zb_touchuan. The missing-key default is true, the same as LoadSet uses, so the
     * drawn checkbox and the toggle agree.
     */
    public void Change_ZB_XH(View v){
    	if(Prs_Get_Bollean("call_zb_touchuan",true)==true)
		    Prs_Set_Bollean("call_zb_touchuan",false);
	    else
		    Prs_Set_Bollean("call_zb_touchuan",true);
		LoadSet();
    }
	/**
	 * Closing the screen leads to onDestroy, which sends the "TabDo" broadcast.
	 */
	public void exit_zhuxiao(View v){
		this.finish();
		}
		/**
		 * Only reads preferences and updates views; it never writes. Every handler calls it after
		 * writing, so it must stay free of side effects on the stored values.
		 */
		public void LoadSet()
        {
        	// All ten network flags default to false when absent. All false matches no pattern, so
        	// the network indices keep their old values.
        	boolean t3g_in =Get_Pre_Bollean("use_3g_in", false);
            boolean gprs_in =Get_Pre_Bollean("use_gprs_in", false);
            boolean edge_in =Get_Pre_Bollean("use_edge_in", false);
            boolean wifi_in =Get_Pre_Bollean("use_wifi_in", false);
            boolean any_in =Get_Pre_Bollean("use_anyway_in", false);
            boolean t3g_out =Get_Pre_Bollean("use_3g_out", false);
            boolean gprs_out =Get_Pre_Bollean("use_gprs_out", false);
            boolean edge_out =Get_Pre_Bollean("use_edge_out", false);
            boolean wifi_out =Get_Pre_Bollean("use_wifi_out", false);
            boolean any_out =Get_Pre_Bollean("use_anyway_out", false);
            TextView text_wlxz = (TextView) findViewById(R.id.textView_wlxz);
            // Row 0 needs 3g, gprs and edge all true, plus either anyway or wifi. Row 1 is wifi
            // alone. Row 2 is wifi plus 3g. Example: wifi=true, 3g=true and the rest false fails
            // row 0 (gprs is false) and row 1 (3g is true), and matches row 2.
            if(((any_out)|(wifi_out))&(t3g_out)&(gprs_out)&(edge_out)){netchoise_id=0;}
            else if((!any_out)&(wifi_out)&(!t3g_out)&(!gprs_out)&(!edge_out)) {netchoise_id=1;}
            else if((!any_out)&(wifi_out)&(t3g_out)&(!gprs_out)&(!edge_out)) {netchoise_id=2;}
            // The index must lie within the string array, or the lookup throws
            // ArrayIndexOutOfBoundsException.
            text_wlxz.setText((getResources().getStringArray(R.array.hobby_netchoise))[netchoise_id]);
            TextView text_nwhr = (TextView) findViewById(R.id.textView_nwhr);
            // Same three patterns as the outgoing case, applied to the "_in" flags.
            if(((any_in)|(wifi_in))&(t3g_in)&(gprs_in)&(edge_in)){netchoise_intid=0;}
            else if((!any_in)&(wifi_in)&(!t3g_in)&(!gprs_in)&(!edge_in)) {netchoise_intid=1;}
            else if((!any_in)&(wifi_in)&(t3g_in)&(!gprs_in)&(!edge_in)) {netchoise_intid=2;}
            text_nwhr.setText((getResources().getStringArray(R.array.hobby_netchoise))[netchoise_intid]);
            // Only the narrowband ("_nb") codec keys are read. The wideband copies written by the
            // codec dialog are not consulted.
            String NWB="_nb";
            String code_sx_g729_8 =Get_Pre_String("codec_g729_8000"+NWB,"0");
            String code_sx_iLBC_8 =Get_Pre_String("codec_ilbc_8000"+NWB,"0");
            String code_sx_PCMU_64 =Get_Pre_String("codec_pcmu_8000"+NWB,"0");
            String code_sx_PCMA_64 =Get_Pre_String("codec_pcma_8000"+NWB,"0");
            String code_sx_GSM_8 =Get_Pre_String("codec_gsm_8000"+NWB,"0");
            String code_sx_SILK_8 =Get_Pre_String("codec_silk_8000"+NWB,"0");
            String code_sx_speex_8 =Get_Pre_String("codec_speex_8000"+NWB,"0");
            String code_sx_speex_16 =Get_Pre_String("codec_speex_16000"+NWB,"0");
            String code_sx_AMR_8 =Get_Pre_String("codec_amr_8000"+NWB,"0");
            // The first key in this chain that holds "240" wins, and the chain order gives indices
            // 0 to 8. Example: if only codec_speex_8000_nb holds "240", the first six tests fail
            // and bmchoise_id becomes 6.
            if(code_sx_g729_8.equals("240")){bmchoise_id = 0;}
            else if(code_sx_iLBC_8.equals("240")){bmchoise_id = 1;}
            else if(code_sx_PCMU_64.equals("240")){bmchoise_id = 2;}
            else if(code_sx_PCMA_64.equals("240")){bmchoise_id = 3;}
            else if(code_sx_GSM_8.equals("240")){bmchoise_id = 4;}
            else if(code_sx_SILK_8.equals("240")){bmchoise_id = 5;}
            else if(code_sx_speex_8.equals("240")){bmchoise_id = 6;}
            else if(code_sx_speex_16.equals("240")){bmchoise_id = 7;}
            else if(code_sx_AMR_8.equals("240")){bmchoise_id = 8;}
            ImageView imageView_enablezb = (ImageView)findViewById(R.id.imageView_enablezb);
            // The direct-dial keys default to true when absent, matching Change_ZB_Eab and
            // Change_ZB_XH. The other checkboxes below default to false.
            if(Prs_Get_Bollean("call_zb_canuse",true)==false){
    			imageView_enablezb.setImageResource(R.drawable.checkboxno);	
    		}else{
    			imageView_enablezb.setImageResource(R.drawable.checkboxyes);	
    		}
            ImageView imageView_ychm = (ImageView)findViewById(R.id.imageView_ychm);
            if(Prs_Get_Bollean("call_zb_touchuan",true)==false){
    			imageView_ychm.setImageResource(R.drawable.checkboxno);	
    		}else{
    			imageView_ychm.setImageResource(R.drawable.checkboxyes);	
    		}
           TextView text_jyll = (TextView) findViewById(R.id.textView_jyll);
           // bmchoise_id indexes hobby_jieyuechoise, so that array needs at least nine entries.
           text_jyll.setText((getResources().getStringArray(R.array.hobby_jieyuechoise))[bmchoise_id]);
           ImageView imageView_ice = (ImageView)findViewById(R.id.imageView_ice);
           if(Get_Pre_Bollean("enable_ice",false)==false){
    			imageView_ice.setImageResource(R.drawable.checkboxno);	
    		}else{
    			imageView_ice.setImageResource(R.drawable.checkboxyes);	
    		}
           ImageView imageView_stun = (ImageView)findViewById(R.id.imageView_stun);
           if(Get_Pre_Bollean("enable_stun",false)==false){
    			imageView_stun.setImageResource(R.drawable.checkboxno);	
    		}else{
    			imageView_stun.setImageResource(R.drawable.checkboxyes);	
    		}
           TextView Text_STUNSHOW = (TextView) findViewById(R.id.TextView_STUNSHOW);
           // The text shows either the stored server or the default host. Get_Pre_String trims
           // surrounding spaces first.
           Text_STUNSHOW.setText(Get_Pre_String("stun_server","stun.counterpath.com"));
           ImageView imageView_hyxc = (ImageView)findViewById(R.id.imageView_hyxc);
           if(Get_Pre_Bollean("echo_cancellation",false)==false){
    			imageView_hyxc.setImageResource(R.drawable.checkboxno);	
    		}else{
    			imageView_hyxc.setImageResource(R.drawable.checkboxyes);	
    		}
           ImageView imageView_sipbt = (ImageView)findViewById(R.id.imageView_sipbt);
           if(Get_Pre_Bollean("auto_connect_bluetooth",false)==false){
    			imageView_sipbt.setImageResource(R.drawable.checkboxno);	
    		}else{
    			imageView_sipbt.setImageResource(R.drawable.checkboxyes);	
    		}
           ImageView imageView_siprec = (ImageView)findViewById(R.id.imageView_siprec);
           if(Get_Pre_Bollean("auto_record_calls",false)==false){
    			imageView_siprec.setImageResource(R.drawable.checkboxno);	
    		}else{
    			imageView_siprec.setImageResource(R.drawable.checkboxyes);	
    		}
           }        
       /**
        * The handlers below ignore their View argument. A public void method taking one View is
        * the form Android accepts for a layout onClick handler.
        */
       public void Do_WangLuoXuanZe(View v){
    	   Show_SelectDialog_Net();
       }
       public void Do_JieYueLiuLiang(View v){
    	   Show_SelectDialog_BM();
       }
       public void Do_NeiWangHuRU(View v){
    	   Show_SelectDialog_NetCallIn();
       }
       /**
        * Each of these one-line handlers toggles one boolean key through ChangeBollen, which also
        * redraws.
        */
       public void Do_ICE(View v){
    	   ChangeBollen("enable_ice");
       }
       public void Do_STUN(View v){
    	   ChangeBollen("enable_stun");
       }
       public void Do_STUN_Edit(View v){
    	   Show_STUNEDIT();
       }
       public void Do_HuiYinXiaoChu(View v){
    	   ChangeBollen("echo_cancellation");
       }
       public void Do_AutoLanYa(View v){
    	  ChangeBollen("auto_connect_bluetooth");
       }
       public void Do_AutoRec(View v){
    	  ChangeBollen("auto_record_calls");
       }
       /**
        * Preselects netchoise_id as LoadSet last computed it. Only OK writes anything; closing the
        * dialog another way leaves the flags untouched.
        */
       public void Show_SelectDialog_Net(){
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setTitle("网络选择：");
           final ChoiceOnClickListener choiceListener =new ChoiceOnClickListener(netchoise_id);
          // The current index preselects the row, and the listener reports it until another row is
          // tapped.
          builder.setSingleChoiceItems(R.array.hobby_netchoise,netchoise_id,choiceListener);
          DialogInterface.OnClickListener
                btnListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface , int which){
                  // This is the last row tapped, or the preselected row if none was tapped.
                  int choiceWhich= choiceListener.getWhich();
                    if(choiceWhich==0){
                    	// Row 0 turns all five outgoing flags on. The final else branch writes the
                    	// same values, so any row beyond 2 also acts as row 0.
                    	Set_Pre_Bollean("use_anyway_out",true);Set_Pre_Bollean("use_3g_out",true);Set_Pre_Bollean("use_gprs_out",true);Set_Pre_Bollean("use_edge_out",true);Set_Pre_Bollean("use_wifi_out",true);
                    }else if(choiceWhich==1){
                    	// Row 1 turns on wifi only.
                    	Set_Pre_Bollean("use_anyway_out",false);Set_Pre_Bollean("use_3g_out",false);Set_Pre_Bollean("use_gprs_out",false);Set_Pre_Bollean("use_edge_out",false);Set_Pre_Bollean("use_wifi_out",true);
                    }else if(choiceWhich==2){
                    	// Row 2 turns on wifi and 3g only. Each Set_Pre_Bollean call commits on
                    	// its own.
                    	Set_Pre_Bollean("use_anyway_out",false);Set_Pre_Bollean("use_3g_out",true);Set_Pre_Bollean("use_gprs_out",false);Set_Pre_Bollean("use_edge_out",false);Set_Pre_Bollean("use_wifi_out",true);
	                    }else{
                    	Set_Pre_Bollean("use_anyway_out",true);Set_Pre_Bollean("use_3g_out",true);Set_Pre_Bollean("use_gprs_out",true);Set_Pre_Bollean("use_edge_out",true);Set_Pre_Bollean("use_wifi_out",true);
                    }
                    // Recomputes netchoise_id from the flags just written, so the summary and the
                    // next preselected row follow the choice.
                    LoadSet();
                  }
              };
           builder.setPositiveButton("确定", btnListener);
           builder.create().show();
          }
       /**
        * Mirrors Show_SelectDialog_Net for the "_in" flags, using the same row array and the same
        * row-to-flags mapping.
        */
       public void Show_SelectDialog_NetCallIn(){
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setTitle("内网呼入模式选择：");
           final ChoiceOnClickListener choiceListener =new ChoiceOnClickListener(netchoise_intid);
          builder.setSingleChoiceItems(R.array.hobby_netchoise,netchoise_intid,choiceListener);
          DialogInterface.OnClickListener
                btnListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface , int which){
                  int choiceWhich= choiceListener.getWhich();
                    if(choiceWhich==0){
                    	Set_Pre_Bollean("use_anyway_in",true);Set_Pre_Bollean("use_3g_in",true);Set_Pre_Bollean("use_gprs_in",true);Set_Pre_Bollean("use_edge_in",true);Set_Pre_Bollean("use_wifi_in",true);
                    }else if(choiceWhich==1){
                    	Set_Pre_Bollean("use_anyway_in",false);Set_Pre_Bollean("use_3g_in",false);Set_Pre_Bollean("use_gprs_in",false);Set_Pre_Bollean("use_edge_in",false);Set_Pre_Bollean("use_wifi_in",true);
                    }else if(choiceWhich==2){
                    	Set_Pre_Bollean("use_anyway_in",false);Set_Pre_Bollean("use_3g_in",true);Set_Pre_Bollean("use_gprs_in",false);Set_Pre_Bollean("use_edge_in",false);Set_Pre_Bollean("use_wifi_in",true);
	                    }else{
                    	Set_Pre_Bollean("use_anyway_in",true);Set_Pre_Bollean("use_3g_in",true);Set_Pre_Bollean("use_gprs_in",true);Set_Pre_Bollean("use_edge_in",true);Set_Pre_Bollean("use_wifi_in",true);
                    }
                    LoadSet();
                  }
              };
           builder.setPositiveButton("确定", btnListener);
           builder.create().show();
          }
       /**
        * Selecting a codec first zeroes every codec key in both the "_nb" and "_wb" sets,
        * including codecs the dialog does not list. It then writes "240" to the chosen one, so at
        * most one codec holds "240" afterwards.
        */
       public void Show_SelectDialog_BM(){
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setTitle("网络类型选择");
           final ChoiceOnClickListener choiceListener =new ChoiceOnClickListener(bmchoise_id);
          builder.setSingleChoiceItems(R.array.hobby_jieyuechoise,bmchoise_id,choiceListener);
          DialogInterface.OnClickListener
                btnListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface , int which){
                  int choiceWhich= choiceListener.getWhich();
                  String NWB="_nb";
                  // A stored "0" is never equal to "240", so LoadSet's chain skips every codec
                  // cleared here.
                  Set_Pre_String("codec_pcmu_8000"+NWB, "0");
                  Set_Pre_String("codec_pcma_8000"+NWB, "0");
                  Set_Pre_String("codec_speex_8000"+NWB, "0");
                  Set_Pre_String("codec_speex_16000"+NWB, "0");
                  Set_Pre_String("codec_speex_32000"+NWB, "0");
                  Set_Pre_String("codec_gsm_8000"+NWB, "0");
                  Set_Pre_String("codec_g722_16000"+NWB, "0");
                  Set_Pre_String("codec_g729_8000"+NWB, "0");
                  Set_Pre_String("codec_ilbc_8000"+NWB, "0");
                  Set_Pre_String("codec_silk_8000"+NWB, "0");
                  Set_Pre_String("codec_silk_12000"+NWB, "0");
                  Set_Pre_String("codec_silk_16000"+NWB, "0");
                  Set_Pre_String("codec_silk_24000"+NWB, "0");
                  Set_Pre_String("codec_g722_16000"+NWB, "0");
                  Set_Pre_String("codec_g722_32000"+NWB, "0");
                  Set_Pre_String("codec_isac_16000"+NWB, "0");
                  Set_Pre_String("codec_amr_8000"+NWB, "0");
                  Set_Pre_String("codec_opus_48000"+NWB, "0");
                  Set_Pre_String("codec_g726-16_8000"+NWB, "0");
                  Set_Pre_String("codec_g726-24_8000"+NWB, "0");
                  Set_Pre_String("codec_g726-32_8000"+NWB, "0");
                  Set_Pre_String("codec_g726-40_8000"+NWB, "0");
                  // The same keys are reset again with the wideband suffix.
                  NWB="_wb";
                  Set_Pre_String("codec_pcmu_8000"+NWB, "0");
                  Set_Pre_String("codec_pcma_8000"+NWB, "0");
                  Set_Pre_String("codec_speex_8000"+NWB, "0");
                  Set_Pre_String("codec_speex_16000"+NWB, "0");
                  Set_Pre_String("codec_speex_32000"+NWB, "0");
                  Set_Pre_String("codec_gsm_8000"+NWB, "0");
                  Set_Pre_String("codec_g722_16000"+NWB, "0");
                  Set_Pre_String("codec_g729_8000"+NWB, "0");
                  Set_Pre_String("codec_ilbc_8000"+NWB, "0");
                  Set_Pre_String("codec_silk_8000"+NWB, "0");
                  Set_Pre_String("codec_silk_12000"+NWB, "0");
                  Set_Pre_String("codec_silk_16000"+NWB, "0");
                  Set_Pre_String("codec_silk_24000"+NWB, "0");
                  Set_Pre_String("codec_g722_16000"+NWB, "0");
                  Set_Pre_String("codec_g722_32000"+NWB, "0");
                  Set_Pre_String("codec_isac_16000"+NWB, "0");
                  Set_Pre_String("codec_amr_8000"+NWB, "0");
                  Set_Pre_String("codec_opus_48000"+NWB, "0");
                  Set_Pre_String("codec_g726-16_8000"+NWB, "0");
                  Set_Pre_String("codec_g726-24_8000"+NWB, "0");
                  Set_Pre_String("codec_g726-32_8000"+NWB, "0");
                  Set_Pre_String("codec_g726-40_8000"+NWB, "0");
                  // enable only the chosen codec, on both narrowband and wideband
                 Set_Pre_String((getResources().getStringArray(R.array.hobby_jieyuechoisevl))[choiceWhich]+"_nb", "240");
                 Set_Pre_String((getResources().getStringArray(R.array.hobby_jieyuechoisevl))[choiceWhich]+"_wb", "240");
                 // Redraws the codec summary, which LoadSet derives from the "_nb" key set above.
                 LoadSet();
                  }
              };
           builder.setPositiveButton("确定", btnListener);
           builder.create().show();
          }
       public void Show_STUNEDIT(){
   		View textEntryView = LayoutInflater.from(this).inflate(R.layout.home_set_zhi_stun, null);
   		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("STUN服务器配置").setView(textEntryView).setPositiveButton("确定",new DialogInterface.OnClickListener() {
   		public void onClick(DialogInterface dialog, int whichButton) {
   			// The fields are looked up in the inflated dialog view, not in the activity layout,
   			// because these ids belong to home_set_zhi_stun.
   			EditText STUN_IP = (EditText)textEntryView.findViewById(R.id.username_edit);
   			EditText STUN_PORT = (EditText)textEntryView.findViewById(R.id.password_edit);
   			String S_IP=STUN_IP.getText().toString();
   			String S_PORT=STUN_PORT.getText().toString();
   			// Input is not trimmed here, so a port of only spaces is kept as typed. Spaces around
   			// the whole stored value are trimmed later on read.
   			if(S_PORT.equals("")){S_PORT="3478";}
   			if(!S_IP.equals("")){
   				Set_Pre_String("stun_server",S_IP+":"+S_PORT);
   				Set_Pre_Bollean("enable_stun", true);
   			}else{
   				Set_Pre_String("stun_server","stun.counterpath.com");
   				Set_Pre_Bollean("enable_stun", false);
   			}
   			LoadSet();
   			}
   		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
   				// Cancel writes nothing; the dialog simply closes.
   				public void onClick(DialogInterface dialog, int whichButton) {

   				}
   		}).create();
   		dlg.show();
       }
       /**
        * Keeps the last row tapped in a single-choice dialog. It starts at the row the dialog
        * preselects, and is read only when OK is pressed.
        */
       public class ChoiceOnClickListener implements DialogInterface.OnClickListener{
           private int which = 0 ;
           public ChoiceOnClickListener(int which){
                        this.which = which;
                  }
          /**
           * The dialog passes the tapped row index here on every tap. The OK handler reads only
           * the last one.
           */
          public void onClick(DialogInterface dialogInterface , int which){
                        this.which = which;
                  }
             public int getWhich(){
                  return which;
           }

        }
	/**
	 * Runs whenever the activity is destroyed, not only after exit_zhuxiao. The broadcast carries
	 * DoType "sip_online".
	 */
	protected void onDestroy(){
		super.onDestroy();
		//更新tab
		Intent intent=new Intent(); 
		intent.setAction("TabDo");
		intent.putExtra("DoType", "sip_online");
		sendBroadcast(intent);
		}
   /**
    * Each setter opens the same named file and commits at once. commit() returns only after the
    * write completes, so every call is a separate synchronous write.
    */
   public void Set_Pre_String(String S_Name,String S_Vlaue)
 {
	 SharedPreferences MyPreferences =getSharedPreferences("selterio.dianhua_preferences",MODE_PRIVATE);
	 SharedPreferences.Editor editor = MyPreferences.edit();
	 editor.putString(S_Name, S_Vlaue);
	 editor.commit(); 
 }
 public void Set_Pre_Bollean(String S_Name,boolean S_Vlaue)
 {
	 SharedPreferences MyPreferences =getSharedPreferences("selterio.dianhua_preferences",MODE_PRIVATE);
	 SharedPreferences.Editor editor = MyPreferences.edit();
	 editor.putBoolean(S_Name, S_Vlaue);
	 editor.commit();
	 
 }
 /**
  * Integer counterpart of the setters above. It uses the same file, so keys stay shared with the
  * other helpers.
  */
 public void Set_Pre_Int(String S_Name,int S_Vlaue)
 {
	 SharedPreferences MyPreferences =getSharedPreferences("selterio.dianhua_preferences",MODE_PRIVATE);
	 SharedPreferences.Editor editor = MyPreferences.edit();
	 editor.putInt(S_Name, S_Vlaue);
	 editor.commit();
 }
 /**
  * The returned value is trimmed. Callers that compare it, as LoadSet does with "240", therefore
  * ignore surrounding whitespace in stored values.
  */
 public String Get_Pre_String(String S_Name,String Def_Vlaue)
 {
	 SharedPreferences MyPreferences =getSharedPreferences("selterio.dianhua_preferences",MODE_PRIVATE);
	 return MyPreferences.getString(S_Name, Def_Vlaue).trim();
 }
 /**
  * SharedPreferences.getBoolean throws ClassCastException if the key holds a value of another
  * type.
  */
 public boolean Get_Pre_Bollean(String S_Name,boolean Def_Vlaue)
 {
	 SharedPreferences MyPreferences =getSharedPreferences("selterio.dianhua_preferences",MODE_PRIVATE);
	 return MyPreferences.getBoolean(S_Name, Def_Vlaue);
 }
 public int Get_Pre_Int(String S_Name,int Def_Vlaue)
 {
	 SharedPreferences MyPreferences =getSharedPreferences("selterio.dianhua_preferences",MODE_PRIVATE);
	 return MyPreferences.getInt(S_Name, Def_Vlaue);
 }
 /**
  * An absent key reads as false, so the first toggle stores true. It redraws through LoadSet
  * afterwards.
  */
 public void ChangeBollen(String pre_name)
 {
	if(Get_Pre_Bollean(pre_name,false)==false){
		Set_Pre_Bollean(pre_name,true);	
		}else{
		Set_Pre_Bollean(pre_name,false);	
		}
	LoadSet();
 }
 
 /**
  * The short toast duration is used for every message on this screen.
  */
 public void Show_Toast(String str) {
			Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			toast.show();		
	}
/**
 * A message dialog whose OK button only closes it.
 */
public void Show_Dialog(String tit,String txt){
	Dialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher_nightly).setTitle(tit).setMessage(txt)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
				}
			}).create();
			dialog.show();
	}
	/**
	 * Writes to the same file as Set_Pre_Bollean. The Boolean is unboxed for putBoolean, so
	 * passing null throws NullPointerException.
	 */
	public void Prs_Set_Bollean(String Pname,Boolean Pvlaue){
		SharedPreferences MyPreferences = getSharedPreferences("selterio.dianhua_preferences",MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putBoolean(Pname, Pvlaue);
		editor.commit();
	}
	/**
	 * The Boolean default is also unboxed, so a null default throws NullPointerException.
	 */
	public boolean Prs_Get_Bollean(String Pname,Boolean Pdefvlaue){
	    SharedPreferences settings = getSharedPreferences("selterio.dianhua_preferences",MODE_PRIVATE);
		return settings.getBoolean(Pname, Pdefvlaue);
	}
}
