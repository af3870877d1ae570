/*
 * Builds one PDF from a list of stored test results in the background and then shares it through
 * the Android share chooser. myActivity must be called before execute, because every later step
 * reads the activity and list it stores. Each result is converted to a ModelTestePdf separately,
 * so a failing entry is logged and left out while the others are still passed to CreatePdfList.
 * onPostExecute dismisses the progress dialog, then shares the file on success or shows an error
 * dialog.
 */
package br.ralvaro.simet.client.android.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.model.PersistentResultModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AsyncTasksCreatePdfList extends AsyncTask<Void, Void, Boolean> {

    private List<PersistentResultModel> todoHistorico;
    private Activity act;
    private ProgressDialog progressDialog;

    public void myActivity(Activity activity, List<PersistentResultModel> listTestesRealizados){
        this.act = activity;
        this.todoHistorico = listTestesRealizados;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(act);
        progressDialog.setMessage(act.getResources().getString(R.string.label_generatingpdf));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return criaPdf();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        progressDialog.dismiss();
        // The flag comes from criaPdf and is false only when creating CreatePdfList or calling
        // createFile throws.
        if(aBoolean) {
            compartilharPdf();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder
                    .setTitle(act.getResources().getString(R.string.app_name))
                    .setMessage(act.getResources().getString(R.string.label_notpossibletogeneratepdf))
                    .setCancelable(false)
                    .setPositiveButton(act.getResources().getString(R.string.action_close), new DialogInterface.OnClickListener() {
                        // Pressing the button only closes the dialog, and the host activity stays
                        // open.
                        public void onClick(DialogInterface dialog,int id) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    public boolean criaPdf() {
        List<ModelTestePdf> list = new ArrayList<ModelTestePdf>();

        // An empty history gives an empty model list, which is still passed to CreatePdfList.
        for(PersistentResultModel client : todoHistorico) {
            try {
                ModelTestePdf model = new ModelTestePdf(client);
                list.add(model);

            } catch (Exception e) {
                Log.e("SimetMobile", String.valueOf(e.getMessage()));
            }
        }

        try {
            CreatePdfList pdf = new CreatePdfList(act, list);
            pdf.createFile();
            return true;
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" before it is
            // logged.
            Log.i("SimetMobile", String.valueOf(e.getMessage()));
            return false;
        }
    }

    public void compartilharPdf() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        // string de acesso dos arquivos - permissões
        String path = Environment.getExternalStorageDirectory() + "/Android/data/" + act.getApplicationContext().getPackageName() + "/ResultTestList.pdf";
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(act,"br.ralvaro.simet.fileprovider",new File(path)));

        act.startActivity(Intent.createChooser(shareIntent, act.getResources().getString(R.string.action_bypdf)));
    }
}
