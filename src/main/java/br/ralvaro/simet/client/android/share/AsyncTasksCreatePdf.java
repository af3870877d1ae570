/*
 * Builds a PDF from one stored test result off the main thread and then offers it through the
 * Android share chooser. The caller must call myActivity before execute, because onPreExecute, the
 * background step and the share step all read the activity and result it stores. onPreExecute
 * shows a progress dialog, doInBackground wraps the result in a ModelTestePdf and hands it to
 * CreatePdf, and onPostExecute closes the dialog and either shares the file or shows an error
 * dialog.
 */
package br.ralvaro.simet.client.android.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.util.Log;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.model.PersistentResultModel;

import java.io.File;

public class AsyncTasksCreatePdf extends AsyncTask<Void, Void, Boolean> {

    private PersistentResultModel client;
    private Activity act;
    private ProgressDialog progressDialog;

    public void myActivity(Activity activity, PersistentResultModel client){
        this.act = activity;
        this.client = client;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(act);
        progressDialog.setMessage(act.getResources().getString(R.string.label_generatingpdf));
        // A tap outside the dialog does not close it, so it stays up until onPostExecute dismisses
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return criaPdf();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The dialog is dismissed on both outcomes, so it never stays on screen after the
        // background step returns.
        progressDialog.dismiss();
        if(aBoolean) {
            compartilharPdf();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder
                    .setTitle(act.getResources().getString(R.string.app_name))
                    .setMessage(act.getResources().getString(R.string.label_notpossibletogeneratepdf))
                    .setCancelable(false)
                    .setPositiveButton(act.getResources().getString(R.string.action_close), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // Closing the error dialog also finishes the host activity.
                            act.finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    private boolean criaPdf() {
        // Any exception from building the model or writing the file becomes false, so
        // onPostExecute shows the error dialog instead of the failure escaping the background
        // thread.
        try {
            ModelTestePdf model = new ModelTestePdf(client);
            CreatePdf pdf = new CreatePdf(act, model);
            pdf.createFile();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SimetMobile", "========Exception!!!!=======");
            return false;
        }
    }

    private void compartilharPdf() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        // string de acesso dos arquivos - permissões
        String path = act.getFilesDir()+"/pdfs/ResultTest.pdf";
        File arquivo = new File(path);
        // The file is shared as a content URI from the FileProvider with this authority, not as a
        // raw file path.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(act,"br.ralvaro.simet.fileprovider",arquivo));

        act.startActivity(Intent.createChooser(shareIntent, act.getResources().getString(R.string.action_bypdf)));
    }
}
