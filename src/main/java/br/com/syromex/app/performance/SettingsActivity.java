/*
 * Settings screen for user name, password, server URL and domain. Fields are prefilled from stored
 * settings or from defaults. Save requires the first three to be non-empty, then checks the values
 * against the server with VerifyConfigTask. On success it stores them through writeSettings and
 * opens the web view. Cancel returns to the web view only when settings already exist.
 */
package br.com.syromex.app.performance;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.syromex.app.performance.async.IAsyncResult;
import br.com.syromex.app.performance.async.VerifyConfigTask;
import br.com.syromex.app.performance.data.SettingsData;
import br.com.calnera.app.android.R;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	private EditText txtUsuario;
	private EditText txtSenha;
	private EditText txtUrlBase;
	private EditText txtDominio;

	private Typeface segoeUI;

	ArrayAdapter<String> arrayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		// These labels get the bundled font in bold.
		int[] labels = { R.id.lblConfig, R.id.lblUsuario, R.id.lblSenha, R.id.lblUrlBase, R.id.lblDominio };

		segoeUI = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
		for (int i = 0; i < labels.length; i++) {
			TextView label = (TextView) findViewById(labels[i]);
			label.setTypeface(segoeUI, Typeface.BOLD);
		}

		txtUrlBase = (EditText) findViewById(R.id.txtUrlBase);
		txtUrlBase.setText("http://");
		txtUrlBase.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// keep the scheme prefix when the field is cleared
				if(txtUrlBase.getText().toString().length() == 0) {
					txtUrlBase.setText("http://");
					txtUrlBase.setSelection(7);
				}
			}
		});
		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		btCancelar = (ImageButton) findViewById(R.id.btCancelar);
		btCancelar.setOnClickListener(this);

		ImageButton btGravar = (ImageButton) findViewById(R.id.btGravar);
		btGravar.setOnClickListener(this);

		btConfigurar = (ImageButton) findViewById(R.id.btConfigurar);
		linearBottom = (RelativeLayout) findViewById(R.id.linearBottom);
		
		// Runs after all three base fields are assigned. btConfigurar gets no click listener on
		// this screen.
		ReconfigureBottomButtons();

		txtUsuario = (EditText) findViewById(R.id.txtUsuario);
		txtSenha = (EditText) findViewById(R.id.txtSenha);
		txtDominio = (EditText) findViewById(R.id.txtDominio);
		
		// This call also loads the static settingsData that the next lines read.
		if (verifyHaveSettings()) {
			txtUsuario.setText(settingsData.NomeUsuario);
			txtSenha.setText(settingsData.SenhaUsuario);
			txtUrlBase.setText(settingsData.UrlBase);
			txtDominio.setText(settingsData.Dominio);
		} 
		else {
			// Without stored settings, the fields get a default guest login and server.
			txtUsuario.setText("Guest");
			txtSenha.setText("<GUEST_PASSWORD>");
			txtUrlBase.setText("http://portal.example/Mobile");
			txtDominio.setText("");
		}
	}

	/**
	 * Returns true when the field is empty, which is the error case in onClick. Whitespace counts
	 * as filled.
	 */
	private boolean validaCampo(EditText campo) {
		return campo.getText().toString().equals("");
	}

	private void ShowMessage(String campo) {
		ShowAlertDialog(getString(R.string.app_name), "O campo '" + campo + "' \u00e9 obrigat\u00f3rio.");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btCancelar:
				// With no stored settings, cancel does nothing.
				if (verifyHaveSettings()) {
					startNewActivity(WebViewActivity.class, true);
				}
				break;
			case R.id.btGravar:
				// The fields are checked in order and only the first empty one is reported. The
				// domain may stay empty.
				if (validaCampo(txtUsuario)) {
					ShowMessage("Usu\u00e1rio");
					return;
				}

				if (validaCampo(txtSenha)) {
					ShowMessage("Senha");
					return;
				}

				if (validaCampo(txtUrlBase)) {
					ShowMessage("Servidor");
					return;
				}
				
				// This local shadows the static field. The callback captures it and saves it only
				// after the server accepts it.
				final SettingsData settingsData = new SettingsData();
				settingsData.NomeUsuario = txtUsuario.getText().toString();
				settingsData.SenhaUsuario = txtSenha.getText().toString();
				settingsData.UrlBase = txtUrlBase.getText().toString();
				settingsData.Dominio = txtDominio.getText().toString();
				
				VerifyConfigTask configTask = new VerifyConfigTask(this);

				// The callback is assigned before execute, so it is in place when the task
				// reports.
				configTask.asyncResult = new IAsyncResult() {

					@Override
					public void OnResult(Boolean result) {
						if (result) {
							// A rejected configuration leaves the stored settings unchanged.
							writeSettings(settingsData);
							
							try {
								// Waits two seconds before switching screens and ignores an
								// interrupt.
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								
							}
							
							startNewActivity(WebViewActivity.class, true);
						} else {
							ShowAlertDialog(getString(R.string.app_name), getString(R.string.msg_invalid_config));
						}
					}
				};

				// The task receives its arguments in this order: URL, user, password, domain.
				configTask.execute(settingsData.UrlBase, settingsData.NomeUsuario, settingsData.SenhaUsuario, settingsData.Dominio);

			default:
				break;
		}
	}
}
