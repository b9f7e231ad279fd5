/*
 * Callback that receives a question dialog's confirm or decline choice.
 */
package br.com.syromex.app.performance;

public interface IActionResult {
	void resultOK();
	
	void resultCancel();
}
