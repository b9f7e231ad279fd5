package br.com.syromex.app.performance;

public interface IActionResult {
	public abstract void resultOK();
	
	public abstract void resultCancel();
}
