/*
 * Builds a PDF report of a list of network test results and writes it to a fixed file in the app's
 * folder on external storage. createFile opens an A4 document and draws the logo from the assets.
 * It then writes a header with the title and the covered period, and adds one framed table per
 * model, each built by createTableResumo. createTableResumo builds its cells through formatCell,
 * whose typeCell argument decides which borders stay, so each grid of cells draws only its outer
 * frame. The only shared state is the activity and the list given to the constructor, and the list
 * is only read.
 */
package br.ralvaro.simet.client.android.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import br.ralvaro.simet.client.android.util.SimetUnitConverter;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CreatePdfList {

	/**
	 * Read as ordered newest first: the period header takes its start date from the last element
	 * and its end date from the first. It must hold at least one element, because both header
	 * branches call get(0).
	 */
	private List<ModelTestePdf> modelList;
	/**
	 * Supplies the package name for the output folder and the asset streams for the logo and the
	 * connection icons.
	 */
	private Activity act;

	public CreatePdfList(Activity activity, List<ModelTestePdf> modelList) {
		super();
		this.act = activity;
		this.modelList = modelList;

	}

	/**
	 * Gera o pdf com os resultados de todos os testes do período
	 * @throws Exception
	 */
	public void createFile() throws Exception {

		// Counts only the tables actually added to the document, so the page-break rule below
		// skips models whose table failed.
		int itemCount = 0;

		FileOutputStream output = null;
		Document document = null;
		try {

			// Cria o documento A4 com margens
			document = new Document(PageSize.A4, 20, 20, 20, 20);

			// Folder is <external storage>/Android/data/<package name>; if it cannot be created,
			// opening the stream below throws FileNotFoundException, which the first catch
			// handles.
			File pdfFile = new File(
					Environment.getExternalStorageDirectory() + "/Android/data/" + act.getApplicationContext().getPackageName());

			pdfFile.mkdirs();

			// Fixed name, and FileOutputStream truncates an existing file, so each run replaces
			// the previous report.
			File myFile = new File(pdfFile, "ResultTestList.pdf");

			output = new FileOutputStream(myFile);

			// The writer must be bound to the document before open(), since opening starts
			// emitting PDF content to the stream.
			PdfWriter.getInstance(document, output);

			document.open();

			// Cria a logo
			Bitmap bitmap;
			// The asset is decoded to a Bitmap and re-encoded as PNG bytes because iText's
			// Image.getInstance takes raw bytes, not an Android Bitmap; PNG is lossless, so the
			// quality value 100 has no effect.
			InputStream ims = act.getAssets().open("logo-new.png");

			bitmap = BitmapFactory.decodeStream(ims);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			Image logo = Image.getInstance(stream.toByteArray());
			// iText measures y from the bottom edge, so page height minus image height minus 30
			// puts the logo's top edge 30 points below the top of the page. For example, a
			// 100-point-high logo on the 842-point A4 page sits at y = 712. Absolute placement
			// takes no space in the flow.
			logo.setAbsolutePosition(30, PageSize.A4.getHeight() - logo.getHeight() - 30);

			// Adiciona a logo ao documento
			document.add(logo);

			// Cria tabela para as informações sobre os testes
			PdfPTable table = new PdfPTable(1);
			// Header table spans 60% of the width and is right aligned so its text sits beside the
			// logo, which occupies the left of the page.
			table.setWidthPercentage(60);
			table.getDefaultCell().setBorder(0);
			table.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
			table.getDefaultCell().setPadding(5);

			// Tabela de informações

			Phrase line = new Phrase("SIMET Mobile", FontFactory.getFont(
					FontFactory.TIMES_ROMAN, 18, Font.BOLD));

			// The same one-row table is reused: add a cell, render the table, then delete that row
			// so the next header line is rendered alone.
			table.addCell(line);
			document.add(table);
			table.deleteLastRow();

			line = new Phrase("Historico de Medicoes", FontFactory.getFont(
					FontFactory.TIMES_ROMAN, 18, Font.BOLD));

			table.addCell(line);
			document.add(table);
			table.deleteLastRow();

			// Date-only pattern for the period header; the per-test tables use a pattern that also
			// shows time.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

			String strData;

			// With several tests the period runs from the last element's date to the first's. With
			// a newest-first list, that puts the oldest date on the left.
			if (modelList.size() > 1) {
				Date begin = modelList.get(modelList.size() - 1).getData();
				Date end = modelList.get(0).getData();

				strData = sdf.format(begin) + " - " + sdf.format(end);

				line = new Phrase("Periodo: " + strData, FontFactory.getFont(
						FontFactory.TIMES_ROMAN, 14, Font.BOLD));

				table.addCell(line);
				document.add(table);
				document.add(new Paragraph(" "));
			} else {

				// Exactly one test gives a single date. With an empty list this get(0) throws
				// IndexOutOfBoundsException, which none of the catches below handle, so it leaves
				// the method after the finally block runs.
				Date begin = modelList.get(0).getData();

				strData = sdf.format(begin);

				line = new Phrase("Periodo: " + strData, FontFactory.getFont(
						FontFactory.TIMES_ROMAN, 14, Font.BOLD));

				table.addCell(line);
				document.add(table);
				document.add(new Paragraph(" "));
			}

			// Adiciona as tabelas ao documento pdf
			for (ModelTestePdf model : modelList) {
				try {

					table = createTableResumo(model);
					// A page break comes before the table at index 5, 11, 17 and so on. The first
					// page therefore holds five tables under the header, and each later page holds
					// six.
					if(itemCount % 6 == 5){
						document.newPage();
					}

					document.add(table);
					document.add(new Paragraph(" "));
					itemCount++;

				} catch (Exception e) {
					Log.e("SimetMobile", "Erro ao criar tabela do teste");
					e.printStackTrace();
				}

			}

		} catch (FileNotFoundException e) {
			Log.i("SimetMobile", "Erro ao criar o documento");
			e.printStackTrace();
			throw new Exception(e.getMessage());
		} catch (DocumentException e) {
			Log.i("SimetMobile", "Erro ao manipular o documento");
			e.printStackTrace();
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			Log.w("SimetMobile", e.getLocalizedMessage());
			e.printStackTrace();
			throw new Exception(e.getMessage());
		} finally {
			// The document is closed first so its pending content is written out before the file
			// stream is closed.
			if (document != null) {
				// Certifica-se que o documento será fechado
				document.close();
			}

			if (output != null) {

				// Fecha o stream de saida do arquivo.
				try {

					output.close();

				} catch (IOException e) {
					Log.i("SimetMobile", "Nao foi possivel fechar o stream de saida");

				}

			}

		}

	}

	/***
	 * Cria uma tabela com a conexão e os valores medidos na execução do teste
	 * 
	 * @param model
	 *            Dados do teste
	 * @return Objeto com a tabela de informações
	 */
	private PdfPTable createTableResumo(ModelTestePdf model) {

		// Four columns as label/value pairs: relative widths 1.8 and 3.1 out of 9.8 give each
		// label column about 18.4% and each value column about 31.6% of the page width.
		PdfPTable table = new PdfPTable(new float[] { 1.8f, 3.1f, 1.8f, 3.1f });
		table.setWidthPercentage(100);

		// The table is six rows of four cells. The first row is TOP_LEFT, TOP, TOP plus the
		// hand-styled icon cell, the middle rows are LEFT, CELL, CELL, RIGHT, and the last row is
		// BOTTOM_LEFT, BOTTOM, BOTTOM, BOTTOM_RIGHT. That pattern leaves only the outer frame
		// visible, so any added or removed cell must keep the count a multiple of four and the
		// positions matched.
		PdfPCell localTitle = formatCell(
				typeCell.CELL_TOP_LEFT, Element.ALIGN_LEFT);

		localTitle.setPhrase(new Paragraph("Data:", FontFactory.getFont(
				FontFactory.TIMES_ROMAN, 11, Font.BOLD)));

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm",
				Locale.getDefault());
		PdfPCell localData = formatCell(typeCell.CELL_TOP,
				Element.ALIGN_LEFT);

		localData.setPhrase(new Paragraph(sdf.format(model.getData()),
				FontFactory.getFont(FontFactory.TIMES_ROMAN, 11, new BaseColor(
						16, 105, 201))));

		PdfPCell conexao = formatCell(typeCell.CELL_TOP,
				Element.ALIGN_LEFT);
		// Blank filler for the third column of the first row.
		conexao.setPhrase(new Paragraph(" "));

		// Styled by hand rather than through formatCell: the left and bottom borders are zeroed,
		// as CELL_TOP_RIGHT would do. It uses padding 3 and right alignment so the icon hugs the
		// frame's corner.
		PdfPCell iconeTitle = new PdfPCell();
		// Carrega o icone dos assets de acordo com o tipo de conexao
		Image iconConexao = null;
		// Only an exact "WIFI" selects the Wi-Fi icon; any other non-null type selects the mobile
		// icon, and a null type leaves the cell empty.
		if (model.getTipoConexao() != null) {

			InputStream ims;
			try {
				Bitmap bitmap;
				if (model.getTipoConexao().equals("WIFI")) {
					ims = act.getAssets().open("icon_wifi.png");
				} else {
					ims = act.getAssets().open("mobile.png");
				}

				bitmap = BitmapFactory.decodeStream(ims);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				iconConexao = Image.getInstance(stream.toByteArray());
			} catch (IOException e) {
				Log.i("SimetMobile", "Erro na manipulacao de Imagens");
				e.printStackTrace();
			} catch (BadElementException e) {
				Log.i("SimetMobile", "Erro na manipulacao de Imagens");
				e.printStackTrace();
			}

			iconeTitle.addElement(new Chunk(iconConexao, 0, 0));

		}

		iconeTitle.setBorderWidthBottom(0);
		iconeTitle.setBorderWidthLeft(0);
		iconeTitle.setVerticalAlignment(Element.ALIGN_BOTTOM);
		iconeTitle.setHorizontalAlignment(Element.ALIGN_RIGHT);
		iconeTitle.setPadding(3);
		iconeTitle.setBackgroundColor(new BaseColor(228, 243, 254));
		iconeTitle.setBorderColor(new BaseColor(205, 205, 206));

		PdfPCell operadoraTitle = formatCell(typeCell.CELL_LEFT,
				Element.ALIGN_LEFT);

		operadoraTitle.setPhrase(new Paragraph("Operadora: ", FontFactory
				.getFont(FontFactory.TIMES_ROMAN, 11, Font.BOLD)));

		PdfPCell operadoraName = formatCell(typeCell.CELL,
				Element.ALIGN_LEFT);
		String strOperadora;
		if (model.getOperadora() != null) {
			strOperadora = model.getOperadora();

			// Long carrier names are cut to 30 characters plus "...", so a 35-character name shows
			// as 33 characters.
			if (strOperadora.length() > 30) {
				strOperadora = strOperadora.substring(0, 30) + "..."; // Limita o texto
			}

			operadoraName.setPhrase(new Paragraph(strOperadora, FontFactory
					.getFont(FontFactory.TIMES_ROMAN, 11, new BaseColor(16,
							105, 201))));

		} else {

			operadoraName.setPhrase(new Paragraph("Nao Identificada",
					FontFactory.getFont(FontFactory.TIMES_ROMAN, 11,
							new BaseColor(16, 105, 201))));
		}

		PdfPCell tipoConexaoTitle = formatCell(typeCell.CELL, Element.ALIGN_LEFT);

		tipoConexaoTitle.setPhrase(new Paragraph("Tipo de conexao: ",
				FontFactory.getFont(FontFactory.TIMES_ROMAN, 11, Font.BOLD)));

		PdfPCell tipoConexaoData = formatCell(typeCell.CELL_RIGHT,
				Element.ALIGN_LEFT);

		// Maps the type to a label: "WIFI" gives "Wi-fi", any other non-null value gives "Movel",
		// and null gives "Nao Identificada".
		if (model.getTipoConexao() != null) {
			if (model.getTipoConexao() != null) {

				if (model.getTipoConexao().equals("WIFI")) {

					tipoConexaoData.setPhrase(new Paragraph("Wi-fi",
							FontFactory.getFont(FontFactory.TIMES_ROMAN, 11,
									new BaseColor(16, 105, 201))));
				} else {
					tipoConexaoData.setPhrase(new Paragraph("Movel",
							FontFactory.getFont(FontFactory.TIMES_ROMAN, 11,
									new BaseColor(16, 105, 201))));
				}

			}
		} else {

			tipoConexaoData.setPhrase(new Paragraph("Nao Identificada",
					FontFactory.getFont(FontFactory.TIMES_ROMAN, 11,
							new BaseColor(16, 105, 201))));
		}

		PdfPCell latenciaLabel = formatCell(typeCell.CELL_LEFT,
				Element.ALIGN_LEFT);

		latenciaLabel.setPhrase(new Paragraph("Latencia: ", FontFactory.getFont(
				FontFactory.TIMES_ROMAN, 11, Font.BOLD)));

		PdfPCell latenciaValue = formatCell(typeCell.CELL,
				Element.ALIGN_LEFT);

		// Wi-Fi tests show the median latency and every other case, including a null type, shows
		// the mean. The TCP and UDP values below repeat this median/mean choice. %.0f rounds to
		// whole milliseconds, so 23.6 prints as "24 ms".
		if (model.getTipoConexao() != null && model.getTipoConexao().equals("WIFI")) {

			latenciaValue.setPhrase(new Paragraph(String.format("%.0f ms",
					model.getLatenciaMediana()), FontFactory.getFont(
					FontFactory.TIMES_ROMAN, 11, new BaseColor(16, 105, 201))));
		} else {
			latenciaValue.setPhrase(new Paragraph(String.format("%.0f ms",
					model.getLatenciaMedia()), FontFactory.getFont(
					FontFactory.TIMES_ROMAN, 11, new BaseColor(16, 105, 201))));
		}

		PdfPCell perdaTrafegoLabel = formatCell(
				typeCell.CELL, Element.ALIGN_LEFT);

		perdaTrafegoLabel.setPhrase(new Paragraph("Perda de Trafego: ",
				FontFactory.getFont(FontFactory.TIMES_ROMAN, 11, Font.BOLD)));

		PdfPCell perdaTrafegoValue = formatCell(typeCell.CELL_RIGHT,
				Element.ALIGN_LEFT);

		// %% prints a literal percent sign, so 1.5 becomes "1.50 %". String.format without a
		// Locale uses the default locale, so the decimal separator may be a comma.
		perdaTrafegoValue.setPhrase(new Paragraph(String.format("%.2f %%",
				model.getPerdaTrafego()), FontFactory.getFont(
				FontFactory.TIMES_ROMAN, 11, new BaseColor(16, 105, 201))));

		PdfPCell jitterDonwloadLabel = formatCell(typeCell.CELL_LEFT,
				Element.ALIGN_LEFT);

		jitterDonwloadLabel.setPhrase(new Paragraph("Jitter Download: ",
				FontFactory.getFont(FontFactory.TIMES_ROMAN, 11, Font.BOLD)));

		PdfPCell jitterDonwloadValue = formatCell(
				typeCell.CELL, Element.ALIGN_LEFT);

		jitterDonwloadValue.setPhrase(new Paragraph(String.format("%.2f ms",
				model.getJitterDownload()), FontFactory.getFont(
				FontFactory.TIMES_ROMAN, 11, new BaseColor(16, 105, 201))));

		PdfPCell jitterUploadLabel = formatCell(
				typeCell.CELL, Element.ALIGN_LEFT);

		jitterUploadLabel.setPhrase(new Paragraph("Jitter Upload: ",
				FontFactory.getFont(FontFactory.TIMES_ROMAN, 11, Font.BOLD)));

		PdfPCell jitterUploadValue = formatCell(typeCell.CELL_RIGHT,
				Element.ALIGN_LEFT);

		jitterUploadValue.setPhrase(new Paragraph(String.format("%.2f ms",
				model.getJitterUpload()), FontFactory.getFont(
				FontFactory.TIMES_ROMAN, 11, new BaseColor(16, 105, 201))));

		PdfPCell tcpDownloadLabel = formatCell(
				typeCell.CELL_LEFT, Element.ALIGN_LEFT);

		tcpDownloadLabel.setPhrase(new Paragraph("TCP Download: ",
				FontFactory.getFont(FontFactory.TIMES_ROMAN, 11, Font.BOLD)));

		PdfPCell tcpDownloadValue = formatCell(
				typeCell.CELL, Element.ALIGN_LEFT);

		if (model.getTipoConexao() != null && model.getTipoConexao().equals("WIFI")) {

			tcpDownloadValue.setPhrase(new Paragraph(SimetUnitConverter
					.bit2GreaterValueStr(model.getTcpDownloadMediana()),
					FontFactory.getFont(FontFactory.TIMES_ROMAN, 11,
							new BaseColor(16, 105, 201))));
		} else {
			tcpDownloadValue.setPhrase(new Paragraph(SimetUnitConverter
					.bit2GreaterValueStr(model.getTcpDownloadMedia()),
					FontFactory.getFont(FontFactory.TIMES_ROMAN, 11,
							new BaseColor(16, 105, 201))));
		}

		PdfPCell tcpUploadLabel = formatCell(typeCell.CELL, Element.ALIGN_LEFT);

		tcpUploadLabel.setPhrase(new Paragraph("TCP Upload: ", FontFactory.getFont(
				FontFactory.TIMES_ROMAN, 11, Font.BOLD)));

		PdfPCell tcpUploadValue = formatCell(typeCell.CELL_RIGHT,
				Element.ALIGN_LEFT);

		if (model.getTipoConexao() != null && model.getTipoConexao().equals("WIFI")) {

			tcpUploadValue.setPhrase(new Paragraph(SimetUnitConverter
					.bit2GreaterValueStr(model.getTcpUploadMediana()),
					FontFactory.getFont(FontFactory.TIMES_ROMAN, 11,
							new BaseColor(16, 105, 201))));
		} else {
			tcpUploadValue.setPhrase(new Paragraph(SimetUnitConverter
					.bit2GreaterValueStr(model.getTcpUploadMedia()),
					FontFactory.getFont(FontFactory.TIMES_ROMAN, 11,
							new BaseColor(16, 105, 201))));
		}

		PdfPCell udpDownloadLabel = formatCell(typeCell.CELL_BOTTOM_LEFT,
				Element.ALIGN_LEFT);

		udpDownloadLabel.setPhrase(new Paragraph("UDP Download: ", FontFactory
				.getFont(FontFactory.TIMES_ROMAN, 11, Font.BOLD)));

		PdfPCell udpDownloadValue = formatCell(typeCell.CELL_BOTTOM,
				Element.ALIGN_LEFT);

		if (model.getTipoConexao() != null && model.getTipoConexao().equals("WIFI")) {

			udpDownloadValue.setPhrase(new Paragraph(SimetUnitConverter
					.bit2GreaterValueStr(model.getUdpDownloadMediana()),
					FontFactory.getFont(FontFactory.TIMES_ROMAN, 11,
							new BaseColor(16, 105, 201))));
		} else {
			udpDownloadValue.setPhrase(new Paragraph(SimetUnitConverter
					.bit2GreaterValueStr(model.getUdpDownloadMedia()),
					FontFactory.getFont(FontFactory.TIMES_ROMAN, 11,
							new BaseColor(16, 105, 201))));

		}

		PdfPCell udpUploadLabel = formatCell(typeCell.CELL_BOTTOM,
				Element.ALIGN_LEFT);

		udpUploadLabel.setPhrase(new Paragraph("Udp Upload: ", FontFactory.getFont(
				FontFactory.TIMES_ROMAN, 11, Font.BOLD)));

		PdfPCell udpUploadValue = formatCell(typeCell.CELL_BOTTOM_RIGHT,
				Element.ALIGN_LEFT);

		if (model.getTipoConexao() != null && model.getTipoConexao().equals("WIFI")) {

			udpUploadValue.setPhrase(new Paragraph(SimetUnitConverter
					.bit2GreaterValueStr(model.getUdpUploadMediana()),
					FontFactory.getFont(FontFactory.TIMES_ROMAN, 11,
							new BaseColor(16, 105, 201))));
		} else {
			udpUploadValue.setPhrase(new Paragraph(SimetUnitConverter
					.bit2GreaterValueStr(model.getUdpUploadMedia()), FontFactory
					.getFont(FontFactory.TIMES_ROMAN, 11, new BaseColor(16,
							105, 201))));
		}

		// Adiciona todas as celulas criadas a tabela
		table.addCell(localTitle); // DATA
		table.addCell(localData);
		table.addCell(conexao);
		table.addCell(iconeTitle); // Mobile / Wifi
		table.addCell(operadoraTitle);
		table.addCell(operadoraName);
		table.addCell(tipoConexaoTitle);
		table.addCell(tipoConexaoData);
		table.addCell(latenciaLabel); // latencia
		table.addCell(latenciaValue);
		table.addCell(perdaTrafegoLabel);
		table.addCell(perdaTrafegoValue);
		table.addCell(jitterDonwloadLabel); // jitter
		table.addCell(jitterDonwloadValue);
		table.addCell(jitterUploadLabel);
		table.addCell(jitterUploadValue);
		table.addCell(tcpDownloadLabel); // tcp
		table.addCell(tcpDownloadValue);
		table.addCell(tcpUploadLabel);
		table.addCell(tcpUploadValue);
		table.addCell(udpDownloadLabel); // udp
		table.addCell(udpDownloadValue);
		table.addCell(udpUploadLabel);
		table.addCell(udpUploadValue);

		return table;

	}


	/***
	 * Enumeração do tipo de célula pdf
	 */
	enum typeCell {

		/**
		 * Each constant names a position in a framed grid; formatCell zeroes the borders that face
		 * the inside of the grid.
		 */
		TITLE, CELL, CELL_LEFT, CELL_RIGHT, CELL_TOP_LEFT, CELL_TOP_RIGHT, CELL_BOTTOM_LEFT, CELL_BOTTOM_RIGHT, CELL_TOP, CELL_BOTTOM

	}

	/***
	 * Formata a célula da tabela pdf
	 * 
	 * @param cell
	 *            Tipo da célula
	 * @param align
	 *            Alinhamento do texto
	 * @return Célula formatada
	 */
	private PdfPCell formatCell(typeCell cell, int align) {

		// Settings shared by every position: bottom vertical alignment, padding 2, light blue
		// background and grey borders; the switch then removes borders per position.
		PdfPCell resultCell = new PdfPCell();
		resultCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
		resultCell.setPadding(2);
		resultCell.setBackgroundColor(new BaseColor(228, 243, 254));
		resultCell.setHorizontalAlignment(align);
		resultCell.setBorderColor(new BaseColor(205, 205, 206));

		// With no default branch, a constant not listed here keeps all four borders. The bottom
		// variants and TITLE add 10 points of bottom padding so the frame does not press against
		// the last line of text.
		switch (cell) {
		case TITLE:
			resultCell.setBorderWidthBottom(0);
			resultCell.setPaddingBottom(10);
			break;
		case CELL:
			resultCell.setBorderWidthBottom(0);
			resultCell.setBorderWidthTop(0);
			resultCell.setBorderWidthRight(0);
			resultCell.setBorderWidthLeft(0);
			break;
		case CELL_LEFT:
			resultCell.setBorderWidthBottom(0);
			resultCell.setBorderWidthTop(0);
			resultCell.setBorderWidthRight(0);

			break;
		case CELL_RIGHT:
			resultCell.setBorderWidthBottom(0);
			resultCell.setBorderWidthTop(0);
			resultCell.setBorderWidthLeft(0);
			break;
		case CELL_BOTTOM_LEFT:
			resultCell.setBorderWidthTop(0);
			resultCell.setBorderWidthRight(0);
			resultCell.setPaddingBottom(10);
			break;
		case CELL_BOTTOM_RIGHT:
			resultCell.setBorderWidthTop(0);
			resultCell.setBorderWidthLeft(0);
			resultCell.setPaddingBottom(10);
			break;
		case CELL_TOP_LEFT:
			resultCell.setBorderWidthRight(0);
			resultCell.setBorderWidthBottom(0);
			break;
		case CELL_TOP_RIGHT:
			resultCell.setBorderWidthLeft(0);
			resultCell.setBorderWidthBottom(0);
			break;

		case CELL_TOP:
			resultCell.setBorderWidthLeft(0);
			resultCell.setBorderWidthRight(0);
			resultCell.setBorderWidthBottom(0);
			break;
		case CELL_BOTTOM:
			resultCell.setBorderWidthLeft(0);
			resultCell.setBorderWidthRight(0);
			resultCell.setBorderWidthTop(0);
			resultCell.setPaddingBottom(10);
			break;
		}

		return resultCell;

	}

}
