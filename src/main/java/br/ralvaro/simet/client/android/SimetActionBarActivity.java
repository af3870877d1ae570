/*
 * Abstract base activity whose static fields carry the finished measurement and its chart series
 * from one screen to the next. Being static, they belong to the class rather than an instance, so
 * every subclass sees the same values for as long as the process lives. The getters read those
 * fields and return null until some code assigns them; isTablet reports the screen size class.
 */
package br.ralvaro.simet.client.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultJitter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;

import java.util.List;

public abstract class SimetActionBarActivity extends AppCompatActivity {

    /**
     * Assigning this in one activity changes what getFinishedResult returns in all of them.
     */
    protected static PersistentResultModel persistentResult = null;
    protected static List<ResultRtt> latencyDataSet = null;
    protected static List<ResultJitter> jitterUpDataSet = null;
    protected static List<ResultJitter> jitterDownDataSet = null;
    protected static List<Long> tcpUpDataSet = null;
    protected static List<Long> tcpDownDataSet = null;
    protected static List<Long> udpUpDataSet = null;
    protected static List<Long> udpDownDataSet = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Masks the size bits of screenLayout; 4 is the xlarge size value, so large and xlarge screens
     * give true, while small, normal and undefined give false.
     */
    protected boolean isTablet() {
        boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == 4);
        boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public PersistentResultModel getFinishedResult() {
        return persistentResult;
    }
    public List<ResultRtt> getLatencyDataSet() {
        return latencyDataSet;
    }
    public List<ResultJitter> getUpJitterDataSet() {
        return jitterUpDataSet;
    }
    public List<ResultJitter> getDownJitterDataSet() {
        return jitterDownDataSet;
    }
    public List<Long> getUpTcpDataSet() {
        return tcpUpDataSet;
    }
    public List<Long> getDownTcpDataSet() {return tcpDownDataSet;    }
    public List<Long> getUpUdpDataSet() {
        return udpUpDataSet;
    }
    public List<Long> getDownUdpDataSet() {return udpDownDataSet;    }

}
