/*
 * Builds an A4 PDF report of one network test and writes it as ResultTest.pdf in a "pdfs" folder
 * under the app's private files directory. createFile opens the document and adds a summary table,
 * a details table, and latency, jitter, TCP and UDP tables, each after a blank paragraph. It then
 * adds a static map image for the model's coordinates, if one could be fetched, and finally a logo
 * from the assets at a fixed position. Every table is built cell by cell through formatCell, which
 * applies the shared colors and padding and picks which borders to keep from a typeCell value, so
 * neighbouring cells read as one outlined box. The activity supplies the files directory and the
 * assets; the model supplies every value shown.
 */
package br.ralvaro.simet.client.android.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.util.Log;

import br.ralvaro.simet.client.android.util.SimetUnitConverter;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CreatePdf {

	/**
	 * Source of the private files directory and of the asset stream for the logo; it is used only
	 * inside createFile.
	 */
	private Activity act;
	/**
	 * Holds all values printed in the tables and the map coordinates; each table builder reads it
	 * directly when called.
	 */
	private ModelTestePdf model;	
	
	public CreatePdf(Activity act, ModelTestePdf model) {
		this.act = act;
		this.model = model;
	}
	
	/**
	 * Runs on the caller's thread and includes a blocking HTTP fetch of the map, so it can take up
	 * to the connect and read timeouts set in loadBitmap. Checked failures are rethrown as a plain
	 * Exception carrying only the original message.
	 */
	public void createFile() throws Exception{	
		Document document = null;
		FileOutputStream os = null;

        try {
            document = new Document(PageSize.A4, 20, 20, 20, 20);
            
            File folder = new File(this.act.getFilesDir(), "pdfs");
            // The return value is ignored because the folder may already exist; if it cannot be
            // created, opening the stream below fails with FileNotFoundException instead.
            folder.mkdirs();
            File file = new File(folder, "ResultTest.pdf");

            os = new FileOutputStream(file);
            // The writer must be attached before open, otherwise the content added later is not
            // sent to os.
            PdfWriter.getInstance(document,os);
            
            document.open();
                                    
            // If the asset cannot be decoded, decodeStream returns null and the compress call
            // throws a NullPointerException; none of the catches below handle it, so it leaves the
            // method after the finally block.
            InputStream bmp = this.act.getAssets().open("logo-new.png");        
            Bitmap ll = BitmapFactory.decodeStream(bmp);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap is re-encoded to PNG bytes because Image.getInstance is given a byte
            // array here; Android ignores the quality value for PNG, since that format is
            // lossless.
            ll.compress(CompressFormat.PNG, 100, stream);
            Image logo = Image.getInstance(stream.toByteArray());
            // Places the logo's lower-left corner 30 points from the left edge and low enough to
            // leave a 30 point gap above it; for example, a 100 point tall logo on A4 (842 points
            // high) gets y = 842 - 100 - 30 = 712.
            logo.setAbsolutePosition(30,PageSize.A4.getHeight()-logo.getHeight()-30);
            
            //adiciona conteudo          
            document.add(createTableResumo());
           
            PdfPTable t = createTableDetalhes();
            // Each single-space paragraph adds one blank line of vertical gap between consecutive
            // tables.
            document.add(new Paragraph(" "));
            document.add(t);
            
            PdfPTable tl = createTableLatencia();
            document.add(new Paragraph(" "));
            document.add(tl);
            
            PdfPTable tj = createTableJitter();
            document.add(new Paragraph(" "));
            document.add(tj);
            
            PdfPTable tcp = createTableTcp();
            document.add(new Paragraph(" "));
            document.add(tcp);
            
            PdfPTable udp = createTableUdp();
            document.add(new Paragraph(" "));
            document.add(udp);
            
            
            // Returns null when the map could not be downloaded or converted, and in that case the
            // report is written without a map.
            Image img = getImageMapa();
            if(img != null){
            	document.add(img);
            }
            
                        
            // Added last even though it was built first. Because its position is absolute, it is
            // drawn at the fixed coordinates on whichever page is current at this point, not in
            // the flow after the map.
            document.add(logo);

        }catch(FileNotFoundException e){
            Log.i("SimetMobile", "Erro ao criar o documento");
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }catch(DocumentException de){
            Log.i("SimetMobile", "Erro ao manipular o documento");
            de.printStackTrace();
            throw new Exception(de.getMessage());
        }catch (IOException ex) {
        	ex.printStackTrace();
        	throw new Exception(ex.getMessage());     
        }finally {
        	// The document is closed before the stream, so the writer can finish writing the PDF
        	// into os; closing os first would cut the file short.
        	if(document != null){document.close();}
        	if(os != null){
        		// A failure to close is only logged, so it does not replace an exception already
        		// thrown from the try block.
        		try{os.close();}catch(IOException e){Log.i("SimetMobile", "Nao foi possivel fechar o stream de saida");}
        	}            
        }		
	}
	
	/**
	 * Builds a two-column summary box: a title spanning both columns, then three label and value
	 * rows. The label cells use the LEFT types and the value cells the RIGHT types, so the box
	 * keeps its outer border only.
	 */
	private PdfPTable createTableResumo(){
				
		PdfPTable t = new PdfPTable(2);
		// Only 60% of the content width is used, and the table is pushed to the right margin.
		t.setWidthPercentage(60);
    	t.setHorizontalAlignment(Element.ALIGN_RIGHT);
    	
    	PdfPCell cell = formatCell(typeCell.TITLE,Element.ALIGN_CENTER);
    	cell.setPhrase(new Paragraph("Resumo dos resultados",FontFactory.getFont(FontFactory.TIMES_ROMAN,15, Font.BOLD)));
    	cell.setColspan(2);
    	
    	PdfPCell c1 = formatCell(typeCell.CELL_LEFT,Element.ALIGN_RIGHT);
    	c1.setPhrase(new Paragraph("Velocidade: ",FontFactory.getFont(FontFactory.TIMES_ROMAN,12, Font.BOLD)));
    	
    	PdfPCell c2 = formatCell(typeCell.CELL_RIGHT,Element.ALIGN_LEFT);
    	// On Wi-Fi the summary shows the median download speed; for any other type, including a
    	// null type, it shows the mean. The latency row below makes the same choice.
    	if(model.getTipoConexao() != null && model.getTipoConexao().equals("WIFI")){
    		c2.setPhrase(new Paragraph(SimetUnitConverter.bit2GreaterValueStr(model.getTcpDownloadMediana()),
                    FontFactory.getFont(FontFactory.TIMES_ROMAN,12,new BaseColor(16,105,201))));
    	}else{
    		// bit2GreaterValueStr turns the raw value into a display string; its scaling rules
    		// live in SimetUnitConverter.
    		c2.setPhrase(new Paragraph(SimetUnitConverter.bit2GreaterValueStr(model.getTcpDownloadMedia()),
                    FontFactory.getFont(FontFactory.TIMES_ROMAN,12,new BaseColor(16,105,201))));
    	}
    	    	
    	PdfPCell c3 = formatCell(typeCell.CELL_LEFT,Element.ALIGN_RIGHT);
    	c3.setPhrase(new Paragraph("Latencia: ",FontFactory.getFont(FontFactory.TIMES_ROMAN,12, Font.BOLD)));
    	PdfPCell c4 = formatCell(typeCell.CELL_RIGHT,Element.ALIGN_LEFT);
    	if(model.getTipoConexao() != null && model.getTipoConexao().equals("WIFI")){
    		c4.setPhrase(new Paragraph(String.format("%.2f ms",model.getLatenciaMediana()),
                    FontFactory.getFont(FontFactory.TIMES_ROMAN,12,new BaseColor(16,105,201))));
    	}else{
    		c4.setPhrase(new Paragraph(String.format("%.2f ms",model.getLatenciaMedia()),
                    FontFactory.getFont(FontFactory.TIMES_ROMAN,12,new BaseColor(16,105,201))));
    	}    	
    	
    	PdfPCell c5 = formatCell(typeCell.CELL_BOTTOM_LEFT,Element.ALIGN_RIGHT);
    	c5.setPhrase(new Paragraph("Perda de Trafego: ",FontFactory.getFont(FontFactory.TIMES_ROMAN,12, Font.BOLD)));
    	PdfPCell c6 = formatCell(typeCell.CELL_BOTTOM_RIGHT,Element.ALIGN_LEFT);
    	// The doubled percent sign prints a literal percent; a loss of 1.5 becomes "1.50 %".
    	// String.format uses the default locale, so the decimal separator may be a comma.
    	c6.setPhrase(new Paragraph(String.format("%.2f %%",model.getPerdaTrafego()),
                FontFactory.getFont(FontFactory.TIMES_ROMAN,12,new BaseColor(16,105,201))));
		
    	//adiciona celula a linha
		t.addCell(cell);
		t.addCell(c1);
		t.addCell(c2);
		t.addCell(c3);
		t.addCell(c4);
		t.addCell(c5);
		t.addCell(c6);
		
		return t;
	}
	
	/**
	 * Builds a four-column box holding two rows: date and operator, then IP and server. The TOP,
	 * BOTTOM, LEFT and RIGHT types keep only the outer edges of the box.
	 */
	private PdfPTable createTableDetalhes(){
		
		// The column weights add up to 8.5, so the first column takes 0.8 / 8.5, about 9.4% of the
		// width, and the last takes 4 / 8.5, about 47%.
		PdfPTable t = new PdfPTable(new float[] {0.8F, 2.5F, 1.2F,4F});//cria a tabela e define o tamanho de cada celular proporcionalmente
    	t.setWidthPercentage(100); // table width equals page width (ativar se nao colocar em uma celula pai tb)
    	    	
    	PdfPCell c1 = formatCell(typeCell.CELL_TOP_LEFT,Element.ALIGN_LEFT);
    	c1.setPhrase(new Paragraph("Data: ",FontFactory.getFont(FontFactory.TIMES_ROMAN,12, Font.BOLD)));
    	
    	// The timestamp is formatted as day/month/year hours:minutes in 24-hour form; for example,
    	// 5 March at 14:07 prints as 05/03/yyyy 14:07 with the year filled in.
    	SimpleDateFormat formatMedicao = new SimpleDateFormat("dd/MM/yyyy HH:mm",Locale.getDefault());
    	PdfPCell cdata = formatCell(typeCell.CELL_TOP,Element.ALIGN_LEFT);
    	
    	Date m = new Date();//define agora como padrao
    	// When the model has no date, the report shows the time the PDF is generated.
    	if(model != null && model.getData() != null){
    		m = model.getData();
    	}
    	cdata.setPhrase(new Paragraph(formatMedicao.format(m),FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	
    	PdfPCell cope = formatCell(typeCell.CELL_TOP,Element.ALIGN_LEFT);
    	cope.setPhrase(new Paragraph("Operadora: ",FontFactory.getFont(FontFactory.TIMES_ROMAN,12, Font.BOLD)));
    	
    	PdfPCell cvOpe = formatCell(typeCell.CELL_TOP_RIGHT,Element.ALIGN_LEFT);
    	if(model.getOperadora() != null){
    		String ope = model.getOperadora();    		
    		// Names longer than 40 characters are cut to their first 40 and given "...", so a
    		// 45-character name prints as 43 characters; a name of exactly 40 is left unchanged.
    		// The server name below follows the same rule.
    		if(ope.length() > 40){
    			ope = ope.substring(0, 40)+"...";
    		}
    		cvOpe.setPhrase(new Paragraph(ope,FontFactory.getFont(FontFactory.TIMES_ROMAN,12, new BaseColor(16,105,201))));
    	}else{
    		cvOpe.setPhrase(new Paragraph("Nao identificada",FontFactory.getFont(FontFactory.TIMES_ROMAN,12, new BaseColor(16,105,201))));
    	}
    	
    	PdfPCell cip = formatCell(typeCell.CELL_BOTTOM_LEFT,Element.ALIGN_LEFT);
    	cip.setPhrase(new Paragraph("IP: ",FontFactory.getFont(FontFactory.TIMES_ROMAN,12, Font.BOLD)));
    	
    	PdfPCell cip2 = formatCell(typeCell.CELL_BOTTOM,Element.ALIGN_LEFT);
    	if(model.getIp() != null){    		
    		cip2.setPhrase(new Paragraph(model.getIp(),FontFactory.getFont(FontFactory.TIMES_ROMAN,12, new BaseColor(16,105,201))));
    	}else{
    		cip2.setPhrase(new Paragraph("Nao idenfificado",FontFactory.getFont(FontFactory.TIMES_ROMAN,12, new BaseColor(16,105,201))));
    	}
    	
    	PdfPCell cServer = formatCell(typeCell.CELL_BOTTOM,Element.ALIGN_LEFT);
    	cServer.setPhrase(new Paragraph("Servidor: ",FontFactory.getFont(FontFactory.TIMES_ROMAN,12, Font.BOLD)));
    	PdfPCell cServer2 = formatCell(typeCell.CELL_BOTTOM_RIGHT,Element.ALIGN_LEFT);
    	if(model.getServidor() != null){
    		String str = model.getServidor();
    		if(str.length() > 40){
    			str = str.substring(0, 40)+"...";
    		}
    		cServer2.setPhrase(new Paragraph(str,FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	}else{
    		cServer2.setPhrase(new Paragraph("Nao identificado",FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	}
         	
    	//adiciona celula a linha
    	t.addCell(c1);
    	t.addCell(cdata);
    	t.addCell(cope);
    	t.addCell(cvOpe);
    	
    	t.addCell(cip);
    	t.addCell(cip2);
    	t.addCell(cServer);
    	t.addCell(cServer2);
		
		return t;
	}
	
	/**
	 * Builds a two-column latency box: a title, a header row (Media | Mediana), a value row and an
	 * empty closing row that carries the bottom border.
	 */
	private PdfPTable createTableLatencia(){
		
		PdfPTable t = new PdfPTable(2);
    	t.setWidthPercentage(100); // table width equals page width (ativar se nao colocar em uma celula pai tb)
    	
    	//first row (titulo da tabela)
    	PdfPCell lat = formatCell(typeCell.TITLE,Element.ALIGN_CENTER);
    	lat.setPhrase(new Paragraph("Latencia",FontFactory.getFont(FontFactory.TIMES_ROMAN,15, Font.BOLD)));
    	lat.setColspan(2);
    	   	
    	//second row
    	PdfPCell latMedia = formatCell(typeCell.CELL_LEFT,Element.ALIGN_RIGHT);
    	latMedia.setPhrase(new Paragraph("Media",FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, Font.BOLD)));
    	latMedia.setPaddingRight(20);
    	// Set after formatCell has zeroed this cell's right border for CELL_LEFT; the 2 point
    	// border becomes the vertical divider between the mean and median columns. Reversing the
    	// order would erase the divider.
    	latMedia.setBorderWidthRight(2);
    	
    	PdfPCell latMediana = formatCell(typeCell.CELL_RIGHT,Element.ALIGN_LEFT);
    	latMediana.setPhrase(new Paragraph("Mediana",FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, Font.BOLD)));
    	latMediana.setPaddingLeft(20);
    	
    	//third row
    	PdfPCell latMediaValue = formatCell(typeCell.CELL_LEFT,Element.ALIGN_RIGHT);
    	// The format has no decimals, so values are rounded; a mean of 23.6 prints as "24 ms".
    	latMediaValue.setPhrase(new Paragraph(String.format("%.0f ms",model.getLatenciaMedia()),FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	latMediaValue.setPaddingRight(20);
    	latMediaValue.setBorderWidthRight(2);
    	
    	PdfPCell latMedianaValue = formatCell(typeCell.CELL_RIGHT,Element.ALIGN_LEFT);
    	latMedianaValue.setPhrase(new Paragraph(String.format("%.0f ms",model.getLatenciaMediana()),FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	latMedianaValue.setPaddingLeft(20);
    	
    	//fourth
    	PdfPCell latMediaValuebot = formatCell(typeCell.CELL_BOTTOM_LEFT,Element.ALIGN_LEFT);
    	// The single space gives the closing cells content. The fixed heights keep this row short,
    	// and the BOTTOM types draw the box's lower edge.
    	latMediaValuebot.setPhrase(new Paragraph(" "));
    	latMediaValuebot.setFixedHeight(5);
    	
    	PdfPCell latMedianaValuebot = formatCell(typeCell.CELL_BOTTOM_RIGHT,Element.ALIGN_LEFT);
    	latMedianaValuebot.setPhrase(new Paragraph(" "));
    	latMedianaValuebot.setFixedHeight(10);
    	
    	//adiciona celula a linha 
    	t.addCell(lat);
    	
    	t.addCell(latMedia);
    	t.addCell(latMediana);
    	t.addCell(latMediaValue);
    	t.addCell(latMedianaValue);
    	t.addCell(latMediaValuebot);
    	t.addCell(latMedianaValuebot);
		
		return t;
	}
	
	/**
	 * Builds a two-column jitter box: a title, a header row whose first cell is empty, an upload
	 * row, a download row and a short closing row.
	 */
	private PdfPTable createTableJitter(){
		
		PdfPTable t = new PdfPTable(2);
    	t.setWidthPercentage(100); // table width equals page width (ativar se nao colocar em uma celula pai tb)

    	//first row
    	PdfPCell lat = formatCell(typeCell.TITLE,Element.ALIGN_CENTER);
    	lat.setPhrase(new Paragraph("Jitter",FontFactory.getFont(FontFactory.TIMES_ROMAN,15, Font.BOLD)));
    	lat.setColspan(2);
    	
    	//second row
    	PdfPCell label = formatCell(typeCell.CELL_LEFT,Element.ALIGN_RIGHT);
    	// The blank label keeps the two-cell row complete, so "Valor" lands in the second column
    	// above the values.
    	label.setPhrase(new Paragraph(" "));//deve ser vazio    
    	PdfPCell latMedia = formatCell(typeCell.CELL_RIGHT,Element.ALIGN_LEFT);
    	latMedia.setPhrase(new Paragraph("Valor",FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, Font.BOLD)));
    	latMedia.setPaddingLeft(20);
    	    	
    	//third row
    	PdfPCell labelu = formatCell(typeCell.CELL_LEFT,Element.ALIGN_RIGHT);
    	labelu.setPhrase(new Paragraph("UPLOAD",FontFactory.getFont(FontFactory.TIMES_ROMAN, 13, Font.BOLD)));
    	PdfPCell latMediaValue = formatCell(typeCell.CELL_RIGHT,Element.ALIGN_LEFT);
    	// The jitter values keep two decimals, unlike the rounded latency table; 3.456 prints as
    	// "3.46 ms".
    	latMediaValue.setPhrase(new Paragraph(String.format("%.2f ms",model.getJitterUpload()),FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	latMediaValue.setPaddingLeft(20);
    	
    	//fourth
    	PdfPCell labeld = formatCell(typeCell.CELL_LEFT,Element.ALIGN_RIGHT);
    	labeld.setPhrase(new Paragraph("DOWNLOAD",FontFactory.getFont(FontFactory.TIMES_ROMAN, 13, Font.BOLD)));
    	PdfPCell latMedianaValue = formatCell(typeCell.CELL_RIGHT,Element.ALIGN_LEFT);
    	latMedianaValue.setPhrase(new Paragraph(String.format("%.2f ms",model.getJitterDownload()),FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	latMedianaValue.setPaddingLeft(20);

    	//fifth
    	PdfPCell valueBot = formatCell(typeCell.CELL_BOTTOM_LEFT,Element.ALIGN_LEFT);
    	valueBot.setPhrase(new Paragraph(" "));
    	valueBot.setFixedHeight(5);
    	
    	PdfPCell valueBotdw = formatCell(typeCell.CELL_BOTTOM_RIGHT,Element.ALIGN_LEFT);
    	valueBotdw.setPhrase(new Paragraph(" "));
    	valueBotdw.setFixedHeight(10);
    	
    	//adiciona celula a linha 
    	t.addCell(lat);
    	
    	t.addCell(label);
    	t.addCell(latMedia);
    	t.addCell(labelu);          
    	t.addCell(latMediaValue);
    	t.addCell(labeld);
    	t.addCell(latMedianaValue);
    	t.addCell(valueBot);
    	t.addCell(valueBotdw);
		
		return t;
	}
	
	/**
	 * Builds a three-column TCP speed box: label, mean and median columns, with upload and
	 * download rows between a header and a closing row.
	 */
	private PdfPTable createTableTcp(){
		
		// Weights of 3, 2 and 5 give the columns 30%, 20% and 50% of the table width.
		PdfPTable t = new PdfPTable(new float[] {3, 2, 5});//cria a tabela e define o tamanho de cada celular proporcionalmente
    	t.setWidthPercentage(100); // table width equals page width (ativar se nao colocar em uma celula pai tb)
   	
    	//first row
    	PdfPCell lat = formatCell(typeCell.TITLE,Element.ALIGN_CENTER);
    	lat.setPhrase(new Paragraph("Velocidade (TCP)",FontFactory.getFont(FontFactory.TIMES_ROMAN,15, Font.BOLD)));
    	// The title must be the first cell added, so it takes the whole first row before the
    	// three-cell rows start.
    	lat.setColspan(3); //---> importante que sejam colocado em ordem  
    	
    	//second row
    	PdfPCell label = formatCell(typeCell.CELL_LEFT,Element.ALIGN_RIGHT);
    	label.setPhrase(new Paragraph(" "));//deve ser vazio    
    	// The middle column uses the borderless CELL type, and then the right border is set to 2.
    	// This draws the divider between mean and median without adding edges inside the box.
    	PdfPCell latMedia = formatCell(typeCell.CELL,Element.ALIGN_RIGHT);
    	latMedia.setPhrase(new Paragraph("Media",FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, Font.BOLD)));
    	latMedia.setPaddingRight(20);
    	latMedia.setBorderWidthRight(2);
    	
    	PdfPCell latMediana = formatCell(typeCell.CELL_RIGHT,Element.ALIGN_LEFT);
    	latMediana.setPhrase(new Paragraph("Mediana",FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, Font.BOLD)));
    	latMediana.setPaddingLeft(20);
    	
    	//third row
    	PdfPCell labelu = formatCell(typeCell.CELL_LEFT,Element.ALIGN_RIGHT);
    	labelu.setPhrase(new Paragraph("UPLOAD",FontFactory.getFont(FontFactory.TIMES_ROMAN, 13, Font.BOLD)));
    	PdfPCell latMediaValue = formatCell(typeCell.CELL,Element.ALIGN_RIGHT);
    	latMediaValue.setPhrase(new Paragraph(SimetUnitConverter.bit2GreaterValueStr(model.getTcpUploadMedia()),FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	latMediaValue.setPaddingRight(20);
    	latMediaValue.setBorderWidthRight(2);
    	
    	PdfPCell latMedianaValue = formatCell(typeCell.CELL_RIGHT,Element.ALIGN_LEFT);
    	latMedianaValue.setPhrase(new Paragraph(SimetUnitConverter.bit2GreaterValueStr(model.getTcpUploadMediana()),FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	latMedianaValue.setPaddingLeft(20);
    	
    	//fourth
    	PdfPCell labeld = formatCell(typeCell.CELL_LEFT,Element.ALIGN_RIGHT);
    	labeld.setPhrase(new Paragraph("DOWNLOAD",FontFactory.getFont(FontFactory.TIMES_ROMAN, 13, Font.BOLD)));
    	PdfPCell latMediaValued = formatCell(typeCell.CELL,Element.ALIGN_RIGHT);
    	latMediaValued.setPhrase(new Paragraph(SimetUnitConverter.bit2GreaterValueStr(model.getTcpDownloadMedia()),FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	latMediaValued.setPaddingRight(20);
    	latMediaValued.setBorderWidthRight(2);
    	
    	PdfPCell latMedianaValued = formatCell(typeCell.CELL_RIGHT,Element.ALIGN_LEFT);
    	latMedianaValued.setPhrase(new Paragraph(SimetUnitConverter.bit2GreaterValueStr(model.getTcpDownloadMediana()),FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	latMedianaValued.setPaddingLeft(20);
    	
    	//fifth
    	PdfPCell valueBot = formatCell(typeCell.CELL_BOTTOM_LEFT,Element.ALIGN_LEFT);
    	valueBot.setPhrase(new Paragraph(" "));
    	valueBot.setFixedHeight(5);
    	
    	// The middle closing cell uses CELL_BOTTOM, so the box's bottom edge runs across all three
    	// columns.
    	PdfPCell valueBotUp = formatCell(typeCell.CELL_BOTTOM,Element.ALIGN_LEFT);
    	valueBotUp.setPhrase(new Paragraph(" "));
    	valueBotUp.setFixedHeight(5);
    	
    	PdfPCell valueBotdw = formatCell(typeCell.CELL_BOTTOM_RIGHT,Element.ALIGN_LEFT);
    	valueBotdw.setPhrase(new Paragraph(" "));
    	valueBotdw.setFixedHeight(10);
    	
    	//adiciona celula a linha 
    	t.addCell(lat);
    	
    	t.addCell(label);
    	t.addCell(latMedia);
    	t.addCell(latMediana);
    	t.addCell(labelu);
    	t.addCell(latMediaValue);
    	t.addCell(latMedianaValue);
    	t.addCell(labeld);
    	t.addCell(latMediaValued);
    	t.addCell(latMedianaValued);
    	t.addCell(valueBot);
    	t.addCell(valueBotUp);
    	t.addCell(valueBotdw);    	
    	    	
		return t;
	}
	
	/**
	 * Same three-column layout as the TCP table, filled with the UDP upload and download mean and
	 * median values.
	 */
	private PdfPTable createTableUdp(){
		
		PdfPTable t = new PdfPTable(new float[] {3, 2, 5});//cria a tabela e define o tamanho de cada celular proporcionalmente
    	t.setWidthPercentage(100); // table width equals page width (ativar se nao colocar em uma celula pai tb)
   	
    	//first row
    	PdfPCell lat = formatCell(typeCell.TITLE,Element.ALIGN_CENTER);
    	lat.setPhrase(new Paragraph("Velocidade (UDP)",FontFactory.getFont(FontFactory.TIMES_ROMAN,15, Font.BOLD)));
    	lat.setColspan(3); //---> importante que sejam colocado em ordem  
    	
    	//second row
    	PdfPCell label = formatCell(typeCell.CELL_LEFT,Element.ALIGN_RIGHT);
    	label.setPhrase(new Paragraph(" "));//deve ser vazio    
    	PdfPCell latMedia = formatCell(typeCell.CELL,Element.ALIGN_RIGHT);
    	latMedia.setPhrase(new Paragraph("Media",FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, Font.BOLD)));
    	latMedia.setPaddingRight(20);
    	latMedia.setBorderWidthRight(2);
    	
    	PdfPCell latMediana = formatCell(typeCell.CELL_RIGHT,Element.ALIGN_LEFT);
    	latMediana.setPhrase(new Paragraph("Mediana",FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, Font.BOLD)));
    	latMediana.setPaddingLeft(20);
    	
    	//third row
    	PdfPCell labelu = formatCell(typeCell.CELL_LEFT,Element.ALIGN_RIGHT);
    	labelu.setPhrase(new Paragraph("UPLOAD",FontFactory.getFont(FontFactory.TIMES_ROMAN, 13, Font.BOLD)));
    	PdfPCell latMediaValue = formatCell(typeCell.CELL,Element.ALIGN_RIGHT);
    	latMediaValue.setPhrase(new Paragraph(SimetUnitConverter.bit2GreaterValueStr(model.getUdpUploadMedia()),FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	latMediaValue.setPaddingRight(20);
    	latMediaValue.setBorderWidthRight(2);
    	
    	PdfPCell latMedianaValue = formatCell(typeCell.CELL_RIGHT,Element.ALIGN_LEFT);
    	latMedianaValue.setPhrase(new Paragraph(SimetUnitConverter.bit2GreaterValueStr(model.getUdpUploadMediana()),FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	latMedianaValue.setPaddingLeft(20);
    	
    	//fourth
    	PdfPCell labeld = formatCell(typeCell.CELL_LEFT,Element.ALIGN_RIGHT);
    	labeld.setPhrase(new Paragraph("DOWNLOAD",FontFactory.getFont(FontFactory.TIMES_ROMAN, 13, Font.BOLD)));
    	PdfPCell latMediaValued = formatCell(typeCell.CELL,Element.ALIGN_RIGHT);
    	latMediaValued.setPhrase(new Paragraph(SimetUnitConverter.bit2GreaterValueStr(model.getUdpDownloadMedia()),FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	latMediaValued.setPaddingRight(20);
    	latMediaValued.setBorderWidthRight(2);
    	
    	PdfPCell latMedianaValued = formatCell(typeCell.CELL_RIGHT,Element.ALIGN_LEFT);
    	latMedianaValued.setPhrase(new Paragraph(SimetUnitConverter.bit2GreaterValueStr(model.getUdpDownloadMediana()),FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, new BaseColor(16,105,201))));
    	latMedianaValued.setPaddingLeft(20);
    	
    	//fifth
    	PdfPCell valueBot = formatCell(typeCell.CELL_BOTTOM_LEFT,Element.ALIGN_LEFT);
    	valueBot.setPhrase(new Paragraph(" "));
    	valueBot.setFixedHeight(5);
    	
    	PdfPCell valueBotUp = formatCell(typeCell.CELL_BOTTOM,Element.ALIGN_LEFT);
    	valueBotUp.setPhrase(new Paragraph(" "));
    	valueBotUp.setFixedHeight(5);
    	
    	PdfPCell valueBotdw = formatCell(typeCell.CELL_BOTTOM_RIGHT,Element.ALIGN_LEFT);
    	valueBotdw.setPhrase(new Paragraph(" "));
    	valueBotdw.setFixedHeight(10);
    	
    	//adiciona celula a linha 
    	t.addCell(lat);
    	
    	t.addCell(label);
    	t.addCell(latMedia);
    	t.addCell(latMediana);
    	t.addCell(labelu);
    	t.addCell(latMediaValue);
    	t.addCell(latMedianaValue);
    	t.addCell(labeld);
    	t.addCell(latMediaValued);
    	t.addCell(latMedianaValued);
    	t.addCell(valueBot);
    	t.addCell(valueBotUp);
    	t.addCell(valueBotdw);    	
    	    	
		return t;
	}
	
	/**
	 * Converts the downloaded map bitmap into an iText Image. It returns null on any failure,
	 * including a null bitmap from loadBitmap, which makes compress throw a NullPointerException
	 * that the last catch absorbs.
	 */
	public Image getImageMapa(){
		
		try{
			Bitmap bmp =loadBitmap(model.getLatitude(), model.getLongitude());
	        ByteArrayOutputStream stream = new ByteArrayOutputStream();
	        // The map is re-encoded as PNG bytes in the same way as the logo in createFile.
	        bmp.compress(CompressFormat.PNG, 100, stream);
	        Image img = Image.getInstance(stream.toByteArray());
	        
	        return img;
        }catch(BadElementException be){
        	Log.e("SimetMobile","Nao foi possivel gerar a imagem do mapa");
        	be.printStackTrace();
        }catch(MalformedURLException me){
        	Log.e("SimetMobile","Nao foi possivel gerar a imagem do mapa");
        	me.printStackTrace();
        }catch(IOException ioe){
        	Log.e("SimetMobile","Nao foi possivel gerar a imagem do mapa");
        	ioe.printStackTrace();
        }catch(Exception ex){
        	Log.e("SimetMobile","Nao foi possivel gerar a imagem do mapa");
        	ex.printStackTrace();
        }
		
        return null;
	}
	
	/**
	 * Fetches a 556 by 150 pixel static map from the Google Static Maps API, centered on the
	 * coordinates at zoom 15 with a blue marker at the same point. It returns null when the
	 * request or decoding fails.
	 */
	public static Bitmap loadBitmap(double latitude, double longitude){
		
		Bitmap bmp = null;
		// String.valueOf on a double always writes a dot as the decimal separator, whatever the
		// locale, so the coordinates stay valid in the URL. %7C is the URL encoding of "|", which
		// separates the marker style from its location.
		String url = "http://maps.googleapis.com/maps/api/staticmap?center="+
                String.valueOf(latitude)+","+String.valueOf(longitude)+"&zoom=15&size=556x150&"+
                "markers=color:blue%7C"+String.valueOf(latitude)+","+String.valueOf(longitude)+"&sensor=false";           
         
		try {
			URLConnection conn = new URL(url).openConnection();
			// Waits at most 10 seconds to connect and 15 seconds between reads, so a failed fetch
			// blocks the caller for a bounded time.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// decodeStream returns null when the response is not a decodable image, for example an
			// error page; that null is passed on to the caller.
			bmp = BitmapFactory.decodeStream(conn.getInputStream());
			
		} catch (Exception e) {
			Log.e("SimetMobile","Nao foi possivel gerar a imagem do mapa");
			e.printStackTrace();
		}
		
		return bmp;
	}	
	
	// Tipos de borda das celulas usados por formatCell
    enum typeCell{
    	/**
    	 * The names describe where a cell sits in its box; only the switch in formatCell gives
    	 * them meaning, so their order does not matter.
    	 */
    	TITLE,
    	CELL,
    	CELL_LEFT,
    	CELL_RIGHT,
    	CELL_TOP_LEFT,
    	CELL_TOP_RIGHT,
    	CELL_BOTTOM_LEFT,
    	CELL_BOTTOM_RIGHT,
    	CELL_TOP,
    	CELL_BOTTOM;
    }
	
    /**
     * Gives every cell the same light blue background, grey border, 3 point padding and bottom
     * vertical alignment, then zeroes each border that faces another cell of the same box. For
     * example, CELL_TOP_LEFT keeps only the top and left edges. Callers change borders or padding
     * after this call, never before, because this method would overwrite them.
     */
    private PdfPCell formatCell(typeCell type,int horizontalAlingment){
    	
    	int newHorizontalAligment = horizontalAlingment;
    	
    	PdfPCell cell = new PdfPCell();
    	cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
    	cell.setPadding(3);
    	cell.setBackgroundColor(new BaseColor(228,243,254));
    	cell.setHorizontalAlignment(newHorizontalAligment);
    	cell.setBorderColor(new BaseColor(205,205,206));
    	
    	switch(type){
    	// A title keeps its top, left and right edges and gets 10 points of space below its text,
    	// before the first row.
    	case TITLE:    		
    		cell.setBorderWidthBottom(0);
    		cell.setPaddingBottom(10);
    		break;
    	case CELL:
    		cell.setBorderWidthBottom(0);
    		cell.setBorderWidthTop(0);
    		cell.setBorderWidthRight(0);
    		cell.setBorderWidthLeft(0);
    		break;
    	case CELL_LEFT:
    		cell.setBorderWidthBottom(0);
    		cell.setBorderWidthTop(0);
    		cell.setBorderWidthRight(0);
    		break;
    	case CELL_RIGHT:
    		cell.setBorderWidthBottom(0);
    		cell.setBorderWidthTop(0);    		
    		cell.setBorderWidthLeft(0);
    		break;
    	// The bottom types keep the bottom edge and add 10 points of bottom padding. Where a fixed
    	// height is set on the cell, it still decides the row height.
    	case CELL_BOTTOM_LEFT:
    		cell.setBorderWidthTop(0);
    		cell.setBorderWidthRight(0);
    		cell.setPaddingBottom(10);
    		break;
    	case CELL_BOTTOM_RIGHT:
    		cell.setBorderWidthTop(0);
    		cell.setBorderWidthLeft(0);
    		cell.setPaddingBottom(10);
    		break;
    	case CELL_TOP_LEFT:
    		cell.setBorderWidthRight(0);
    		cell.setBorderWidthBottom(0);
    		break;
    	case CELL_TOP_RIGHT:
    		cell.setBorderWidthLeft(0);
    		cell.setBorderWidthBottom(0);
    		break;
    	case CELL_TOP:
    		cell.setBorderWidthLeft(0);
    		cell.setBorderWidthRight(0);
    		cell.setBorderWidthBottom(0);
    		break;
    	case CELL_BOTTOM:
    		cell.setBorderWidthLeft(0);
    		cell.setBorderWidthRight(0);
    		cell.setBorderWidthTop(0);
    		cell.setPaddingBottom(10);
    		break;
    	// Every constant has its own case, so this branch is never reached; a null type throws a
    	// NullPointerException at the switch instead.
    	default:
    		break;
    	}
    	
    	return cell;
    }   
}
