package br.ralvaro.simet.client.android.ui.testRunner

import android.util.Log

import br.ralvaro.simet.simetsystemclientlocationfinder.dominio.model.SimetServerInfo
import br.ralvaro.simet.system.api.model.ErrorExceptionMessage
import br.ralvaro.simet.system.api.util.SimetClosestServerAddressGetter

/**
 * Obtem a lista com os melhores servidores que estão aptos à realizar o teste/medição
 *
 * @property isIpv6 Determina se requisicionará o servidor na versao 6 (true) do IP ou na versao 4
 * (false)
 */
class ServerGetter(private val isIpv6: Boolean) {
    //O host do dispatcher. Define o host que estamos requisitando a lista de servidores
    private fun getHost() =
        if (isIpv6) "as-pool-ipv6.dispatch.example"
        else "as-pool-ipv4.dispatch.example"

    //porta do dispatcher
    private val port = 80

    //nome do recurso
    private val resourceName = "SimetServerList"

    //String que prefixa o nome do recurso na URL
    private val contextResourceName = "/SimetServices/"

    /**
     * serverGetter: Resolve, a partir do dispatcher, a lista de servidores mais próximos
     */
    private val serverGetter =
        SimetClosestServerAddressGetter(getHost(), port, resourceName, contextResourceName, 5000)

    /**
     * Realaiza a chamages da função para encontrar a "closef Server"
     */
    fun closestServerList(): List<SimetServerInfo>? {
        // The logged host is fixed text and names the IPv4 dispatcher even when isIpv6 is true.
        Log.i("SimetMobile", "dispatcheras-pool-ipv4.dispatch.example")
        // Any exception from the request or the logging turns into a null result, so callers must
        // treat null as failure and can read getMotivoErro for the reason.
        return try {
            if (isIpv6) {
                serverGetter.requestClosestServerIPv6Only()
            } else {
                serverGetter.requestClosestServerIPv4Only()
            }
            // The list is read from the getter after the request, so it reflects only the most
            // recent call on this shared instance.
            serverGetter.serverInfoCompleteServersFoundList.forEach {
                Log.i("SimetMobile", it.toString())
            }
            serverGetter.serverInfoCompleteServersFoundList
        } catch (e: Exception) {
            Log.w("SimetMobile", e.message ?: "")
            null
        }
    }

    /**
     * Realaiza a chamages da função para encontrar a closest Server
     */
    fun closestServer(): SimetServerInfo? {
        // This reads state on the getter without making a request, so it depends on
        // closestServerList having run first.
        return serverGetter.infoClosestServer
    }

    /**
     *retorna justamente se um erro ocorreu em alguma da execução do get da lista
     */
    fun isErrorOcurred(): Boolean {
        // The flag is read from the getter and is meaningful only after a request has been made.
        return serverGetter.isErrorOcurred
    }

    /**
     * Obtem o eventual motivo de erro para o gerenciamento dos erros na interface gráfica
     */
    fun getMotivoErro(): ErrorExceptionMessage {
        // A fallback error is built when the getter holds no reason, so this never returns null.
        return serverGetter.motivoErro ?: ErrorExceptionMessage().apply {
            setError("UnexpectedErrorException", "Error when requesting closest servers")
        }
    }
}
