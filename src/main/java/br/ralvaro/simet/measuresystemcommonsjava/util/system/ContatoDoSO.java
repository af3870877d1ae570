/*
 * Detects the operating system once, when the object is constructed, from the os.name system
 * property and keeps the result for getSistema. The name, version and patch-level properties are
 * logged at warn level on every construction.
 */
package br.ralvaro.simet.measuresystemcommonsjava.util.system;

import br.ralvaro.simet.measuresystemcommonsjava.util.system.model.SistemaOperacional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ContatoDoSO
{
    private final static Logger log =
            LoggerFactory.getLogger(ContatoDoSO.class);
    private SistemaOperacional sistema;

    public ContatoDoSO()
    {
        sistema = getSO();
    }

    private SistemaOperacional getSO()
    {
        String so = System.getProperty("os.name").toString().toLowerCase();
        String soVersion = System.getProperty("os.version");
        String soPatch = System.getProperty("sun.os.patch.level");

        log.warn("Sistema Operacional: " + so);
        log.warn("SO Version: " + soVersion);
        log.warn("SO Patch Level: " + soPatch);

        // Substrings are checked in this order on the lower-cased name: for example 'linux' maps
        // to LINUX through 'nux'. A name matching none of them makes the constructor throw
        // UnsupportedOperationException.
        if (so.contains("mac"))
        {
            return SistemaOperacional.MAC_OS;
        }
        else if (so.contains("nux"))
        {
            return SistemaOperacional.LINUX;
        }
        else if (so.contains("win"))
        {
            return SistemaOperacional.WINDOWS;
        }
        else
            throw new UnsupportedOperationException("Ainda não foi " +
                    "implementado");
    }

    public SistemaOperacional getSistema()
    {
        return sistema;
    }
}
