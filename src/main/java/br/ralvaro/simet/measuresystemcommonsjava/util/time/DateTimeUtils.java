package br.ralvaro.simet.measuresystemcommonsjava.util.time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils
{

    /**
     * The full timestamp pattern used by dataCorrente, with a 24-hour clock.
     */
    static final public String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Component selectors for getElapsed. The value 0 and any number above 5 fall to its default
     * and give 0.
     */
    final public static int DIA = 1;
    final public static int ANO = 2;
    final public static int HORA = 3;
    final public static int MINUTO = 4;
    final public static int SEGUNDO = 5;

    /**
     * Metodo estatico sobrecarregado que retorna a data corrente do sistema.
     * @return String data do dia
     */
    public static String dataCorrente()
    {
        Calendar c = Calendar.getInstance();

        // A new SimpleDateFormat is built on each call because the class is not thread-safe.
        DateFormat df = new SimpleDateFormat(DATA_FORMAT);
        return df.format(c.getTime());
    }

    /**
     * Método estático sobrecarregado que retorna o horário atual do sistema
     * hh:mm:ss.
     *
     * @return String
     */
    public static String obterTempoCorrente()
    {
        Calendar c = Calendar.getInstance();

        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        return df.format(c.getTime());
    }

    /**
     * Metodo estatico que retorna a data corrente do sistema sem horario.
     *
     * @return String - data do dia
     */
    public static String dataCorrenteSemTempo()
    {
        Calendar c = Calendar.getInstance();

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(c.getTime());
    }

    /**
     * Método estático que retorna a data corrente do sistema no formato
     * dd/mm/aaaa.
     *
     * @return String
     */
    public static String obterDataCorrenteBr()
    {
        Calendar c = Calendar.getInstance();

        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        return df.format(c.getTime());
    }

    /**
     * Método estático que retorna a data formatada recebendo o ano, o mes e o
     * dia passados por parâmetros
     *
     * @param ano
     * @param mes
     * @param dia
     * @return String
     */
    public static String converterData(String ano, String mes, String dia)
    {
        // Only concatenates the parts; nothing is padded or validated, e.g. ("2020","5","7") gives
        // "2020-5-7".
        return ano + "-" + mes + "-" + dia;
    }

    /**
     * Metodo estatico que retorna o horario recebendo a hora, o minuto e o
     * segundo
     *
     * @param hora
     * @param minuto
     * @param segundo
     * @return String
     */
    public static String converterHorario(String hora, String minuto,
            String segundo)
    {
        return hora + ":" + minuto + ":" + segundo;
    }

    /**
     * Método estático que retorna o horário recebendo a hora e o minuto
     *
     * @param hora
     * @param minuto
     * @return String
     */
    public static String converterHorarioHHMM(String hora, String minuto)
    {
        return hora + ":" + minuto + ":" + "00";
    }

    /**
     * Método estático que retorna a data formatada recebendo o dia, o mes e o
     * ano
     *
     * @param dia
     * @param mes
     * @param ano
     * @return String
     */
    public static String converterDataBr(String dia, String mes, String ano)
    {
        return dia + "/" + mes + "/" + ano;
    }

    /**
     * Método estático que recebe uma String da data no formato americano e
     * transforma em uma String no formato brasileiro
     *
     * @param data
     * @return String
     */
    public static String transformarDataAmericanaParaBrasileira(String data)
    {
        // Expects "yyyy-MM-dd", e.g. "2020-05-07" becomes "07/05/2020".
        String[] dataArray = ListUtilTokenizer.obterArrayString(data, "-");
        return dataArray[2] + '/' + dataArray[1] + '/' + dataArray[0];
    }

    /**
     * Método estático que recebe uma String da data no formato brasileiro e
     * transforma em uma String no formato Americano
     *
     * @param data
     * @return String
     */
    public static String transformarDataBrasileiraParaAmericana(String data)
    {
        String[] dataArray = ListUtilTokenizer.obterArrayString(data, "/");
        return dataArray[2] + '-' + dataArray[1] + '-' + dataArray[0];
    }

    /**
     * Método estático que retorna o valor real de uma String
     *
     * @param valor
     * @return String
     */
    public static String pegarValorReal(String valor)
    {
        if (!valor.equals(""))
        {
            // The delimiter string is taken as the character set '.' and ',', so "12,50" gives
            // "12". Calling with null throws.
            String[] valorArray =
                    ListUtilTokenizer.obterArrayString(valor, ".,");
            return valorArray[0];
        }
        return "";
    }

    /**
     * Método estático que retorna o valor centavo de uma String
     *
     * @param valor
     * @return String
     */
    public static String pegarValorCentavo(String valor)
    {
        String centavos = "";
        String[] valorArray;
        if (valor.length() > 0)
        {
            valorArray = ListUtilTokenizer.obterArrayString(valor, ".,");
            // If the value starts with a separator, the first token is the cents part, e.g. ",5"
            // gives "5". With no separator the result is "0".
            if ((valor.charAt(0) == '.') || (valor.charAt(0) == ','))
            {
                centavos = valorArray[0];
            }
            else
            {
                centavos = (valorArray.length > 1) ? valorArray[1] : "0";
            }
        }
        return centavos;
    }

    public static String obterDiaDeDataBrasileira(String data)
    {
        return DataUtil.obterDia(data);
    }

    public static String obterMesDeDataBrasileira(String data)
    {
        return DataUtil.obterMes(data);
    }

    public static String obterAnoDeDataBrasileira(String data)
    {
        return DataUtil.obterAno(data);
    }

    public static String obterHora(String horario)
    {
        return HoraUtil.obterHora(horario);
    }

    public static String obterMinuto(String horario)
    {
        return HoraUtil.obterMinuto(horario);
    }

    public static String obterSegundo(String horario)
    {
        return HoraUtil.obterSegundo(horario);
    }

    /**
     * Cálculo da idade de uma data de nascimento. <br>
     * Por exemplo, para o dia 29/01/2008, nascido em 30/01/1941, a idade é:
     * <br>
     * 29/01/2008 - 30/01/1941 = 66 anos e 364 dias <br>
     * Para 30/01/2008 a idade é: <br>
     * 30/01/2008 - 30/01/1941 = 67 anos <br>
     * OBS: Caso a data de nascimento seja maior do que a data atual, este
     * método irá retornar 0 anos
     *
     * @param dataNascimento no formato DD/MM/AAAA
     * @return int idade
     */
    public static int calcularIdade(String dataNascimento)
    {
        // Reads today's date through the ISO date and converts it to dd/MM/yyyy so both dates are
        // split the same way.
        String dataAtual = transformarDataAmericanaParaBrasileira(
                DateTimeUtils.dataCorrenteSemTempo());
        int diaAtual = Integer.parseInt(obterDiaDeDataBrasileira(dataAtual));
        int mesAtual = Integer.parseInt(obterMesDeDataBrasileira(dataAtual));
        int anoAtual = Integer.parseInt(obterAnoDeDataBrasileira(dataAtual));

        int diaNascimento = Integer.parseInt(obterDiaDeDataBrasileira(
                dataNascimento));
        int mesNascimento = Integer.parseInt(obterMesDeDataBrasileira(
                dataNascimento));
        int anoNascimento = Integer.parseInt(obterAnoDeDataBrasileira(
                dataNascimento));

        // Subtracts one year until the birthday month and day are reached, e.g. on 29/01/2008
        // someone born 30/01/1941 is 66.
        int idade = anoAtual - anoNascimento;

        if (mesAtual < mesNascimento)
        {
            idade--;
        }
        else if (mesAtual == mesNascimento && diaAtual < diaNascimento)
        {
            idade--;
        }

        // A birth date in the future gives 0 instead of a negative age.
        if (idade < 0)
        {
            idade = 0;
        }
        return idade;
    }

    /**
     * Verifica se a data passada por parametro é maior ou igual à data do
     * sistema.
     * @param dia
     * @param mes
     * @param ano
     * @return boolean true se a data é maior ou igual à corrente ou false se
     * nao for
     */
    public static boolean verificarDataMaiorQueDataCorrente(
            String dia, String mes, String ano)
    {

        // Reads the current date three separate times; a call made across midnight can mix parts
        // from two days.
        String diaAtual = DateTimeUtils.obterDiaDeDataBrasileira(
                DateTimeUtils.obterDataCorrenteBr());
        String mesAtual = DateTimeUtils.obterMesDeDataBrasileira(
                DateTimeUtils.obterDataCorrenteBr());
        String anoAtual = DateTimeUtils.obterAnoDeDataBrasileira(
                DateTimeUtils.obterDataCorrenteBr());


        int diaAtualInt = Integer.parseInt(diaAtual);
        int mesAtualInt = Integer.parseInt(mesAtual);
        int anoAtualInt = Integer.parseInt(anoAtual);

        int dia_int = Integer.parseInt(dia);
        int mes_int = Integer.parseInt(mes);
        int ano_int = Integer.parseInt(ano);

        // Compares year, then month, then day. Equal dates count as true, so the result means "on
        // or after today".
        boolean resposta = false;

        /*Testando ano maior que ano atual*/
        if (ano_int > anoAtualInt)
        {
            resposta = true;
        }
        else if ((ano_int == anoAtualInt) && (mes_int > mesAtualInt))
        {
            resposta = true;
        }
        else if ((ano_int == anoAtualInt) && (mes_int == mesAtualInt)  && (dia_int > diaAtualInt))
        {
            resposta = true;
        }
        else if ((ano_int == anoAtualInt) && (mes_int == mesAtualInt) && (dia_int == diaAtualInt))
        {
            resposta = true;
        }



        return resposta;
    }

    /**
     * Verifica se a data passada por parametro é maior ou igual à data do
     * sistema.
     * @param data no formato DD/MM/AAAA
     * @return boolean true se a data é maior ou igual à corrente ou false se
     * nao for
     */
    public static boolean verificarDataMaiorQueDataCorrente(String data)
    {
        // Same comparison as the three-argument version, but it first splits a "dd/MM/yyyy"
        // string.
        String dia = DateTimeUtils.obterDiaDeDataBrasileira(data);
        String mes = DateTimeUtils.obterMesDeDataBrasileira(data);
        String ano = DateTimeUtils.obterAnoDeDataBrasileira(data);

        String diaAtual = DateTimeUtils.obterDiaDeDataBrasileira(
                DateTimeUtils.obterDataCorrenteBr());
        String mesAtual = DateTimeUtils.obterMesDeDataBrasileira(
                DateTimeUtils.obterDataCorrenteBr());
        String anoAtual = DateTimeUtils.obterAnoDeDataBrasileira(
                DateTimeUtils.obterDataCorrenteBr());


        int diaAtualInt = Integer.parseInt(diaAtual);
        int mesAtualInt = Integer.parseInt(mesAtual);
        int anoAtualInt = Integer.parseInt(anoAtual);

        int dia_int = Integer.parseInt(dia);
        int mes_int = Integer.parseInt(mes);
        int ano_int = Integer.parseInt(ano);

        boolean resposta = false;

        /*Testando ano maior que ano atual*/
        if (ano_int > anoAtualInt)
        {
            resposta = true;
        }
        else if ((ano_int == anoAtualInt) && (mes_int > mesAtualInt))
        {
            resposta = true;
        }
        else if ((ano_int == anoAtualInt) && (mes_int == mesAtualInt) && (dia_int > diaAtualInt))
        {
            resposta = true;
        }
        else if ((ano_int == anoAtualInt) && (mes_int == mesAtualInt) && (dia_int == diaAtualInt))
        {
            resposta = true;
        }



        return resposta;
    }

    /**
     * Converte a data e o tempo recebidos para milisegundos. <br>
     * Data no formato dd/mm/aaaa e horário no formato hh:mm:ss.
     * Data pode ser montada usando o método
     * {@link DateTimeUtils#converterDataBr(String,String,String) DateTimeUtils.converterDataBr(String,String,String)}.
     *
     * @param data
     * @param horario
     * @return long milisegundos
     */
    public static long converterDateTimeToMilissegundos(String data,
            String horario)
    {
        String dia = obterDiaDeDataBrasileira(data);
        String mes = obterMesDeDataBrasileira(data);
        String ano = obterAnoDeDataBrasileira(data);

        String hora = obterHora(horario);
        String minuto = obterMinuto(horario);
        String segundo = obterSegundo(horario);

        // Starts from the current time, so the milliseconds field is cleared to keep results
        // stable from call to call.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DATE, Integer.parseInt(dia));
        // Calendar months are 0-based, so "05" is stored as 4.
        calendar.set(Calendar.MONTH, Integer.parseInt(mes) - 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(ano));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hora));
        calendar.set(Calendar.MINUTE, Integer.parseInt(minuto));
        calendar.set(Calendar.SECOND, Integer.parseInt(segundo));

        return calendar.getTime().getTime();

    }

    /**
     * Converte 'milisegundos'(base do calendário unix) para o formato 'Data de
     * Decrementar' <br>
     *
     * @param milisegundos
     * @return Date
     */
    public static Date calcularTempoDecorrido(long milisegundos)
    {
        // Returns the time elapsed since the given instant as a Date holding that many
        // milliseconds since the epoch. If the instant is now or in the future, the current date
        // is returned instead.
        Date date = new Date();
        long diferenca = date.getTime() - milisegundos;
        if (diferenca > 0)
        {
            date = new Date();
            date.setTime(diferenca);
        }
        return date;
    }

    /**
     * Splits a duration in milliseconds into years of a flat 365 days, days, hours, minutes and
     * seconds, and returns the part chosen by component.
     */
    public static long getElapsed(long elapsed, int component)
    {
        // The long suffix keeps the product from overflowing int: 365*24*60*60*1000 =
        // 31,536,000,000.
        final long ANOS = 365L * 24 * 60 * 60 * 1000;
        final long DIAS = 24L * 60 * 60 * 1000;
        final long HOR = 60L * 60 * 1000;
        final long MIN = 60L * 1000;
        final long SEC = 1000L;

        long compValue;
        long resto;

        long anos = elapsed / ANOS;
        resto = elapsed % ANOS;

        long dias = resto / DIAS;
        resto = resto % DIAS;

        long horas = resto / HOR;
        resto = resto % HOR;

        long minutos = resto / MIN;
        resto = resto % MIN;

        // Leftover milliseconds are dropped, e.g. 90,061,500 ms gives 1 day, 1 h, 1 min and 1 s.
        long segundos = resto / SEC;

        switch (component)
        {
            case DIA:
                compValue = dias;
                break;
            case HORA:
                compValue = horas;
                break;
            case MINUTO:
                compValue = minutos;
                break;
            case SEGUNDO:
                compValue = segundos;
                break;
            case ANO:
                compValue = anos;
                break;
            default:
                compValue = 0;
                break;
        }
        return compValue;
    }

}
