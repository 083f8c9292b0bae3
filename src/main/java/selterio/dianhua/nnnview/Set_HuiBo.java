/*
 * Shows four call settings as check images, each stored as a boolean in the shared preferences
 * file. Every tap handler reads the current value (true when absent), writes its opposite, then
 * calls LoadSet, which redraws all four images from storage. Do_ReSET sets two of the settings
 * back to true, and Change_HB_OPEN toggles only while call_zb_canuse is true.
 */
package selterio.dianhua.nnnview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import selterio.dianhua.R;

public class Set_HuiBo extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_set_hui);
        // 图标
        LoadSet();
    }

    public void Go_Back(View v) {
        finish();
    }

    public void Do_ReSET(View v) {
        // Only background music and auto-answer are reset; call_zb_touchuan and call_hb_canuse
        // keep their current values.
        Prs_Set_Bollean("call_hb_bgmusic", true);
        Prs_Set_Bollean("call_hb_autoanswer", true);
        LoadSet();
    }

    public void Show_Toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    public void Change_AutoAnswer(View v) {
        // A missing key reads as true, so on a fresh install the first tap writes false and the
        // image turns unchecked.
        boolean Isauto = Prs_Get_Bollean("call_hb_autoanswer", true);
        if (Isauto) {
            Prs_Set_Bollean("call_hb_autoanswer", false);
        } else {
            Prs_Set_Bollean("call_hb_autoanswer", true);
        }
        LoadSet();
    }

    public void Change_BgMusic(View v) {
        boolean IsBg = Prs_Get_Bollean("call_hb_bgmusic", true);
        if (IsBg) {
            Prs_Set_Bollean("call_hb_bgmusic", false);
        } else {
            Prs_Set_Bollean("call_hb_bgmusic", true);
        }
        LoadSet();
    }

    public void Change_HB_YCHM(View v) {
        // Toggles call_zb_touchuan, whose state LoadSet shows on imageView_ychm.
        boolean IsBg = Prs_Get_Bollean("call_zb_touchuan", true);
        if (IsBg) {
            Prs_Set_Bollean("call_zb_touchuan", false);
        } else {
            Prs_Set_Bollean("call_zb_touchuan", true);
        }
        LoadSet();
    }

    // 直拨未启用时不允许切换回拨
    public void Change_HB_OPEN(View v) {
        // When call_zb_canuse is false, call_hb_canuse stays unchanged and a toast explains why;
        // LoadSet still runs, so the images simply stay as they were.
        boolean IsZbSip = Prs_Get_Bollean("call_zb_canuse", true);
        if (!IsZbSip) {
            Show_Toast("直拨和回拨至少需要启用一个");
        } else {
            boolean IsHbSip = Prs_Get_Bollean("call_hb_canuse", true);
            if (IsHbSip) {
                Prs_Set_Bollean("call_hb_canuse", false);
            } else {
                Prs_Set_Bollean("call_hb_canuse", true);
            }
        }
        LoadSet();
    }

    /**
     * The images are redrawn from the stored values, not from the tap, so they always match what
     * was committed; the defaults of true match the toggle handlers.
     */
    private void LoadSet() {
        ImageView imageV_zdjt = (ImageView) findViewById(R.id.imageView_zdjt);
        ImageView imageV_callbg = (ImageView) findViewById(R.id.imageView_callbg);
        ImageView imageV_callychm = (ImageView) findViewById(R.id.imageView_ychm);
        ImageView imageV_callhbeab = (ImageView) findViewById(R.id.imageView_hb_eab);
        boolean IsAuto = Prs_Get_Bollean("call_hb_autoanswer", true);
        if (!IsAuto) {
            imageV_zdjt.setImageResource(R.drawable.checkboxno);
        } else {
            imageV_zdjt.setImageResource(R.drawable.checkboxyes);
        }
        boolean IsBg = Prs_Get_Bollean("call_hb_bgmusic", true);
        if (!IsBg) {
            imageV_callbg.setImageResource(R.drawable.checkboxno);
        } else {
            imageV_callbg.setImageResource(R.drawable.checkboxyes);
        }
        boolean IsZbYch = Prs_Get_Bollean("call_zb_touchuan", true);
        if (!IsZbYch) {
            imageV_callychm.setImageResource(R.drawable.checkboxno);
        } else {
            imageV_callychm.setImageResource(R.drawable.checkboxyes);
        }
        boolean IsOpen = Prs_Get_Bollean("call_hb_canuse", true);
        if (!IsOpen) {
            imageV_callhbeab.setImageResource(R.drawable.checkboxno);
        } else {
            imageV_callhbeab.setImageResource(R.drawable.checkboxyes);
        }

    }

    // 读写 配置文件
    public void Prs_Set_Bollean(String Pname, Boolean Pvlaue) {
        SharedPreferences MyPreferences = getSharedPreferences(
                "selterio.dianhua_preferences", MODE_PRIVATE);
        SharedPreferences.Editor myEditor = MyPreferences.edit();
        // commit writes synchronously, so the LoadSet call that follows each toggle already reads
        // the new value.
        myEditor.putBoolean(Pname, Pvlaue);
        myEditor.commit();
    }

    public boolean Prs_Get_Bollean(String Pname, Boolean Pdefvlaue) {
        SharedPreferences settings = getSharedPreferences(
                "selterio.dianhua_preferences", MODE_PRIVATE);
        return settings.getBoolean(Pname, Pdefvlaue);
    }
}
