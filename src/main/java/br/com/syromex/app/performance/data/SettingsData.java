package br.com.syromex.app.performance.data;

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
		// A value containing '|' would shift the fields when fromString reads them back.
		return (NomeUsuario + "|" + SenhaUsuario + "|" + UrlBase + "|" + Dominio);
	}
	
	public static SettingsData fromString(String Data)
	{
		SettingsData retorno = new SettingsData();		
		String[] dados = Data.split("[|]");
		
		// With fewer than three parts, every field keeps its empty default; a fourth part is
		// optional.
		if (dados.length>=3)
		{
			retorno.NomeUsuario = dados[0];
	        retorno.SenhaUsuario = dados[1];
	        retorno.UrlBase = dados[2];
		}
        if (dados.length>=4)
        {
        	retorno.Dominio = dados[3];
        }
		
		return retorno;
	}
}
