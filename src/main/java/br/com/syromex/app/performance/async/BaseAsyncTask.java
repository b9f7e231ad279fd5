/*
 * Base for background tasks that take string arguments and report a Boolean outcome. Before the
 * work, a modal dialog with progressMessage appears unless showProgressDialog is false. Afterwards
 * the dialog is dismissed and the result is passed to asyncResult, if set.
 */
package br.com.syromex.app.performance.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import br.com.syromex.app.performance.BaseActivity;

public abstract class BaseAsyncTask extends AsyncTask<String, Integer, Boolean>{
	protected BaseActivity context;
	protected String progressMessage;
	protected boolean showProgressDialog=true;
	protected ProgressDialog progress;
	public IAsyncResult asyncResult;
	
	public BaseAsyncTask(BaseActivity context) {
		this.context = context ;
		this.progressMessage="Aguarde...";
	}
	
	private void ShowProgressDialog()
	{
		if (showProgressDialog)
		{
			progress = ProgressDialog.show(context,"", progressMessage);
		}
	}

	@Override
	protected void onPreExecute() {
		ShowProgressDialog();
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// An exception from dismissing or from the callback is printed and swallowed.
		try
		{
			if (showProgressDialog)
			{
				if (progress != null)
				{
					progress.dismiss();
				}
			}
			super.onPostExecute(result);
			if (asyncResult != null)
			{
				asyncResult.OnResult(result);
			}			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
