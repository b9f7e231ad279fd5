package br.com.syromex.app.performance.data;

import android.net.Uri;

public class SettingsData {
	public String NomeUsuario;
	public String SenhaUsuario;
	public String UrlBase;
	public String Dominio;
	
	public SettingsData()
	{
		NomeUsuario="";
		SenhaUsuario="";
		UrlBase="";
		Dominio="";
	}
	
	@Override
	public String toString() {
		// each value is escaped, so that a '|' in it does not shift the fields when fromString reads them back
		return (Uri.encode(NomeUsuario, ":/") + "|" + Uri.encode(SenhaUsuario, ":/") + "|" + Uri.encode(UrlBase, ":/") + "|" + Uri.encode(Dominio, ":/"));
	}
	
	public static SettingsData fromString(String Data)
	{
		SettingsData retorno = new SettingsData();		
		String[] dados = Data.split("[|]");
		
		// With fewer than three parts, every field keeps its empty default; a fourth part is
		// optional.
		if (dados.length>=3)
		{
			retorno.NomeUsuario = Uri.decode(dados[0]);
	        retorno.SenhaUsuario = Uri.decode(dados[1]);
	        retorno.UrlBase = Uri.decode(dados[2]);
		}
        if (dados.length>=4)
        {
        	retorno.Dominio = Uri.decode(dados[3]);
        }
		
		return retorno;
	}
}
