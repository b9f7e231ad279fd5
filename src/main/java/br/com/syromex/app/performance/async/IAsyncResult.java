/*
 * Callback that receives the Boolean outcome of a finished background task.
 */
package br.com.syromex.app.performance.async;

public interface IAsyncResult { 

 void OnResult(Boolean result);  
}
