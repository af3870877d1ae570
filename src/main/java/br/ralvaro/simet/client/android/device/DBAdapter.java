/*
 * Keeps test results in a local SQLite table and reads them back as PersistentResultModel objects.
 * insertPersistentResult flattens a model into one row. The date becomes epoch milliseconds, and
 * each result list becomes newline-separated text through toText. selectTodosResultados rebuilds
 * models from rows by column position, splitting that text with lines and parsing each line. Each
 * call opens the database through the one DatabaseHelper and closes it before returning, so no
 * connection is held between calls.
 */
package br.ralvaro.simet.client.android.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.ralvaro.simet.client.android.model.PersistentResultModel;
import br.ralvaro.simet.measuresystemcommonsjava.data.DirectionalResult;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultJitter;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultRtt;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultTcp;
import br.ralvaro.simet.measuresystemcommonsjava.data.ResultUdp;

/**
 * Stores the test results (complete and failed) in one SQLite table, one column per
 * PersistentResultModel field. The result lists are kept as text, one toResultString() per line,
 * and read back through the Result* text constructors. Callers pass their own WHERE text, so the
 * columns they name (_id, ocorreuErro, nomeOperadora) keep those names.
 */
public class DBAdapter {

	private static final String DATABASE_NAME = "simet.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which drops the table, so every stored
	 * result is lost.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "resultados";

	/**
	 * Order matters: selectTodosResultados reads the cursor by index into this array (0 is _id, 17
	 * to 23 are the result lists). Moving or inserting a name shifts every read after it.
	 */
	private static final String[] COLUMNS = {"_id", "latitude", "longitude", "hashMeasure", "horaTeste",
			"ipExterno", "nomeServidor", "nomeOperadora", "perdaDePacotesEmPct", "tipoConexao", "usoWifi",
			"uso2G", "uso3G", "uso4G", "ocorreuErro", "menssagemErro", "descricaoErro", "resultadoUdpUpload",
			"resultadoUdpDownload", "resultadoLatencia", "resultadoJitterDownload", "resultadoJitterUpload",
			"resultadoTcpDownload", "resultadoTcpUpload"};

	private final DatabaseHelper helper;

	public DBAdapter(Context context) {
		// The application context is kept so the helper does not hold on to the activity that
		// creates the adapter.
		helper = new DatabaseHelper(context.getApplicationContext());
	}

	/**
	 * Inserts one result; false when the row could not be written.
	 */
	public boolean insertPersistentResult(PersistentResultModel model) {
		ContentValues values = new ContentValues();
		values.put("latitude", model.getLatitude());
		values.put("longitude", model.getLongitude());
		values.put("hashMeasure", model.getHashMeasure());
		// Stored as epoch milliseconds in an INTEGER column; a null date stays NULL, which the
		// reader checks with isNull.
		values.put("horaTeste", model.getHoraTeste() == null ? null : model.getHoraTeste().getTime());
		values.put("ipExterno", model.getIpExterno());
		values.put("nomeServidor", model.getNomeServidor());
		values.put("nomeOperadora", model.getNomeOperadora());
		values.put("perdaDePacotesEmPct", model.getPerdaDePacotesEmPct());
		values.put("tipoConexao", model.getTipoConexao());
		values.put("usoWifi", model.getUsoWifi());
		values.put("uso2G", model.getUso2G());
		values.put("uso3G", model.getUso3G());
		values.put("uso4G", model.getUso4G());
		values.put("ocorreuErro", model.getOcorreuErro());
		values.put("menssagemErro", model.getMenssagemErro());
		values.put("descricaoErro", model.getDescricaoErro());
		// Each list becomes one text cell. A null list is stored as an empty string, which reads
		// back as an empty list.
		values.put("resultadoUdpUpload", toText(model.getResultadoUdpUpload()));
		values.put("resultadoUdpDownload", toText(model.getResultadoUdpDownload()));
		values.put("resultadoLatencia", toText(model.getResultadoLatencia()));
		values.put("resultadoJitterDownload", toText(model.getResultadoJitterDownload()));
		values.put("resultadoJitterUpload", toText(model.getResultadoJitterUpload()));
		values.put("resultadoTcpDownload", toText(model.getResultadoTcpDownload()));
		values.put("resultadoTcpUpload", toText(model.getResultadoTcpUpload()));
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, which becomes
			// false; the new row id is otherwise discarded.
			return db.insert(TABLE, null, values) != -1;
		} finally {
			db.close();
		}
	}

	/**
	 * Rows matching the given WHERE text (null or empty for all), newest first.
	 */
	public ArrayList<PersistentResultModel> selectTodosResultados(String sqlWhere) {
		ArrayList<PersistentResultModel> results = new ArrayList<>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The WHERE text goes in as given with no bound arguments, so any values must be written
		// into it. AUTOINCREMENT keeps _id rising, so _id DESC lists the latest inserts first.
		Cursor c = db.query(TABLE, COLUMNS, sqlWhere, null, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				// Indices 3 to 16 feed the constructor by position, in COLUMNS order; the first
				// argument is null and the id is set afterwards. horaTeste is tested with isNull
				// because getLong would turn NULL into 0, a date at the epoch. getFloat, getDouble
				// and getInt return 0 for a NULL cell.
				PersistentResultModel model = new PersistentResultModel(null, c.getString(3),
						c.isNull(4) ? null : new Date(c.getLong(4)), c.getString(5), c.getString(6), c.getString(7),
						c.getFloat(8), c.getString(9), c.getDouble(10), c.getDouble(11), c.getDouble(12),
						c.getDouble(13), c.getInt(14), c.getString(15), c.getString(16));
				model.setId(c.getLong(0));
				model.setLatitude(c.getDouble(1));
				model.setLongitude(c.getDouble(2));
				List<ResultUdp> udp = new ArrayList<>();
				// Each non-blank line is parsed back into one ResultUdp. The same pattern repeats
				// for the other six lists, each with its own column index.
				for (String l : lines(c.getString(17))) udp.add(new ResultUdp(new StringBuilder(l)));
				model.setResultadoUdpUpload(udp);
				udp = new ArrayList<>();
				for (String l : lines(c.getString(18))) udp.add(new ResultUdp(new StringBuilder(l)));
				model.setResultadoUdpDownload(udp);
				List<ResultRtt> rtt = new ArrayList<>();
				for (String l : lines(c.getString(19))) rtt.add(new ResultRtt(new StringBuilder(l)));
				model.setResultadoLatencia(rtt);
				List<ResultJitter> jitter = new ArrayList<>();
				for (String l : lines(c.getString(20))) jitter.add(new ResultJitter(new StringBuilder(l)));
				model.setResultadoJitterDownload(jitter);
				jitter = new ArrayList<>();
				for (String l : lines(c.getString(21))) jitter.add(new ResultJitter(new StringBuilder(l)));
				model.setResultadoJitterUpload(jitter);
				List<ResultTcp> tcp = new ArrayList<>();
				for (String l : lines(c.getString(22))) tcp.add(new ResultTcp(new StringBuilder(l)));
				model.setResultadoTcpDownload(tcp);
				tcp = new ArrayList<>();
				for (String l : lines(c.getString(23))) tcp.add(new ResultTcp(new StringBuilder(l)));
				model.setResultadoTcpUpload(tcp);
				results.add(model);
			}
		} finally {
			// The cursor is closed before the database it came from, even when parsing a line
			// throws.
			c.close();
			db.close();
		}
		return results;
	}

	/**
	 * Joins the results' toResultString() values, each ended by a newline, so two results give r1,
	 * newline, r2, newline. A result string that itself contained a newline would read back as two
	 * entries.
	 */
	private static String toText(List<? extends DirectionalResult> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (DirectionalResult r : list) {
				sb.append(r.toResultString()).append('\n');
			}
		}
		return sb.toString();
	}

	/**
	 * Splits on newlines and drops lines that are empty after trim. The trailing newline written
	 * by toText, an empty cell and a NULL cell therefore give no entries, and a, newline, newline,
	 * b, newline gives [a, b].
	 */
	private static List<String> lines(String text) {
		List<String> lines = new ArrayList<>();
		if (text != null) {
			for (String l : text.split("\n")) {
				if (!l.trim().isEmpty()) lines.add(l);
			}
		}
		return lines;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet. The column names here must
			// match COLUMNS and the keys used in insertPersistentResult.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, "
					+ "hashMeasure TEXT, horaTeste INTEGER, ipExterno TEXT, nomeServidor TEXT, nomeOperadora TEXT, "
					+ "perdaDePacotesEmPct REAL, tipoConexao TEXT, usoWifi REAL, uso2G REAL, uso3G REAL, uso4G REAL, "
					+ "ocorreuErro INTEGER, menssagemErro TEXT, descricaoErro TEXT, resultadoUdpUpload TEXT, "
					+ "resultadoUdpDownload TEXT, resultadoLatencia TEXT, resultadoJitterDownload TEXT, "
					+ "resultadoJitterUpload TEXT, resultadoTcpDownload TEXT, resultadoTcpUpload TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
