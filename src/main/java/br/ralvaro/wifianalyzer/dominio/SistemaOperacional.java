package br.ralvaro.wifianalyzer.dominio;

public enum SistemaOperacional {
    MAC_OS, LINUX, WINDOWS;
    
    /**
     * Comando ou utilitario utilizado para capturar a lista de redes wifi disponiveis
     * dependendo do tipo de sistema operacional atual.
     */
    public String getComandoScanGeral(){
        String comando = null;
        
        // There is no default branch, so a new constant added to the enum would get null here.
        switch(this){
            case MAC_OS:
                // The -s option lists all visible networks.
                comando = "/System/Library/PrivateFrameworks/Apple80211.framework/Resources/airport -s";
                break;
            case LINUX:
                comando = System.getProperty("wifianalyzer.sbin", "/sbin") + "/iwlist scanning";
                break;
            case WINDOWS:
                // mode=bssid makes netsh list each access point with its BSSID, not just one line
                // per network.
                comando = "C:\\Windows\\System32\\netsh.exe wlan show networks mode=bssid";
                break;
        }
        
        return comando;
    }
    
    
    /**
     * Comando ou utilitario utilizado para capturar as informações da rede wifi
     * do qual está conectado atualmente.
     */
    public String getComandoScanMinhaWifi(){
        String comando = null;
        
        // As above, a constant without a case here returns null.
        switch(this){
            case MAC_OS:
                // The -I option reports only the network currently connected.
                comando = "/System/Library/PrivateFrameworks/Apple80211.framework/Resources/airport -I";
                break;
            case LINUX:
                comando = System.getProperty("wifianalyzer.sbin", "/sbin") + "/iwconfig";
                break;
            case WINDOWS:
                comando = "C:\\Windows\\System32\\netsh.exe wlan show interfaces";
                break;
        }
        
        return comando;
    }
}
