/*
 * Builds a visual-effects report PDF with iText for the sheet pages of an editor report.
 * createVfxReport stores the output path, report and listener, opens a VFXInfoTable from the
 * context, then writes an A2 document in one pass. A logo footer is registered as a page event
 * before the document opens. Each sheet page with at least one row that has a VFX record gets the
 * film title, director and script-title tables, a page header grid, and a nine-column body table
 * of headings and VFX rows, followed by a page break. On any failure the partial file is deleted
 * and the error is rethrown as an ExceptionConverter.
 */
package ralvetec.app.domain;

import android.content.Context;
import android.net.Uri;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralvetec.app.Database.VFXInfoTable;
import ralvetec.app.R;
import ralvetec.app.pojo.SheetColumn;
import ralvetec.app.pojo.SheetPageHeader;
import ralvetec.app.pojo.SheetPageRow;
import ralvetec.app.pojo.VFXInfoModel;
import ralvetec.app.utils.HeaderFooter;

/**
 * Each createVfxReport call overwrites the per-report fields, so one instance works on one report
 * at a time.
 */
public class VfxReportGeneratorPdf {

	private final EditorReportGeneratorDelegate delegate;
	private String pdfFilename;
	private EditorReport editorReport;
	private EditorReportGeneratorListener listener;
	/**
	 * Consulted for image inclusion, multi-camera widths and black-and-white shading of best-take
	 * rows.
	 */
	private EditorReportGeneratorSettings settings = EditorReportGeneratorSettings.DEFAULT;

	/**
	 * Created anew for each report; lookups are keyed by row ID, page ID and film ID, and a null
	 * result means the row has no VFX data.
	 */
	private VFXInfoTable vfxInfoTable;

	public VfxReportGeneratorPdf(EditorReportGeneratorDelegate delegate) {
		this.delegate = delegate;
	}

	public void setSettings(EditorReportGeneratorSettings settings) {
		this.settings = settings;
	}

	/**
	 * Runs synchronously; the file is written or removed before this returns, and failures surface
	 * as the unchecked ExceptionConverter.
	 */
	public void createVfxReport(String filename, EditorReport report, EditorReportGeneratorListener listener, Context context) {
		this.pdfFilename = filename;
		this.editorReport = report;
		this.listener = listener;
		this.vfxInfoTable = new VFXInfoTable(context);

		internalCreateVfxPDF();
	}

	private void internalCreateVfxPDF() {
		// Resets the shared static counter that HeaderFooter holds; buildNestedHeaderTable prints
		// whatever value it has when each page header is built.
		HeaderFooter.pagenumber = 0;


		// A2 pages with 20-point left, right and top margins and an 80-point bottom margin; the
		// same values are applied again below.
		Document document = new Document(PageSize.A2, 20, 20, 20, 80);
		PdfWriter pdfWriter = null;
		FileOutputStream outputStream = null;
		try {
			File pdffile = new File(pdfFilename);
			outputStream = new FileOutputStream(pdffile);
			pdfWriter = PdfWriter.getInstance(document, outputStream);

			document.addAuthor("Ralvetec");
			document.addCreationDate();
			document.addProducer();
			document.addSubject(delegate.getString(R.string.vfxReport));
			document.addTitle("VFX");
			document.setPageSize(PageSize.A2);
			document.setMargins(20, 20, 20, 80);
			document.setMarginMirroring(false);

			// Registered before document.open() so the first page also receives the page events.
			addImageFooter(pdfWriter);

			document.open();

			// The three title tables are built once and the same instances are added to every
			// page's paragraph.
			PdfPTable headerTable1 = buildFilmTitle();
			PdfPTable headerTable0 = buildDirectorName();
			PdfPTable headerTable01 = buildScriptTitle();
			computeColumnWidths();

			for (SheetPageHeader pageHeader : editorReport.getSheetPageHeaders()) {
				// Pages whose rows have no VFX record produce no output at all, not even a blank
				// page.
				if (!checkVfxExists(pageHeader)) continue;

				Paragraph pageContentParagraph = new Paragraph("");
				pageContentParagraph.add(headerTable1);
				pageContentParagraph.add(headerTable0);
				pageContentParagraph.add(headerTable01);

				PdfPTable headerTable = buildNestedHeaderTable(pageHeader);
				pageContentParagraph.add(headerTable);

				PdfPTable bodyTable;
				// Nine columns, matching the nine headings and the nine text cells each VFX row
				// adds.
				bodyTable = new PdfPTable(9);
				bodyTable.setWidthPercentage(100);
				bodyTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
				bodyTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
				// These default-cell settings apply to the filler cells that completeRow adds
				// after a row's images.
				bodyTable.getDefaultCell().setFixedHeight(70);

				insertColumnHeadings(bodyTable);

				// Every row is passed on; insertBodyTableRow repeats the VFX lookup and adds
				// nothing for rows without a record.
				for (SheetPageRow row : editorReport.getSheetPageRows(pageHeader.getPAGE_ID()))
					insertBodyTableRow(bodyTable, row);

				pageContentParagraph.add(bodyTable);

				document.add(pageContentParagraph);
				document.newPage();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			new File(pdfFilename).delete();
			throw new ExceptionConverter(ex);
		} finally {
			try {
				// iText throws ExceptionConverter on close when no page was written, for example
				// when every sheet page was skipped; the stream is then closed and the empty file
				// removed before rethrowing.
				document.close();
			} catch (ExceptionConverter noPages) {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException ignored) {
					}
				}
				new File(pdfFilename).delete();
				throw noPages;
			}
			if (pdfWriter != null)
				pdfWriter.close();


		}
	}

	/**
	 * Returns true at the first row with a VFX record, which stops the database lookups; a page
	 * with no rows returns false.
	 */
	private boolean checkVfxExists(SheetPageHeader pageHeader) {
		for (SheetPageRow row : editorReport.getSheetPageRows(pageHeader.getPAGE_ID())) {
			VFXInfoModel model = vfxInfoTable.getVFXInfoRow(row.getID(), row.getPAGE_ID(), row.getFILM_ID());
			if (model != null)
				return true;
		}

		return false;
	}

	/**
	 * Scales the delegate's logo bitmap to 250 by 31 points for HeaderFooter, sets the writer's
	 * "art" box to 36,0–559,550, and attaches HeaderFooter as the page event. Bad image data
	 * throws here, before the document opens.
	 */
	private void addImageFooter(PdfWriter pdfWriter) throws Exception {

		Image logo = Image.getInstance(delegate.getRalvetecLogoBitmapData());
		logo.scaleAbsolute(250, 31);

		HeaderFooter headerFooter = new HeaderFooter(logo);
		pdfWriter.setBoxSize("art", new Rectangle(36, 0, 559, 550));
		pdfWriter.setPageEvent(headerFooter);
	}

	/**
	 * Adds nothing unless the row has a VFX record. Otherwise any images go first, then nine cells
	 * in heading order: scene, shot and description from the sheet row, and the remaining six from
	 * the VFX record. All use 18-point text with 10-point top padding, and best-take rows are
	 * shaded.
	 */
	private void insertBodyTableRow(PdfPTable bodyTable, SheetPageRow pageRow) throws Exception {

		Font font = bf18;
		VFXInfoModel vfxInfoModel = vfxInfoTable.getVFXInfoRow(pageRow.getID(), pageRow.getPAGE_ID(), pageRow.getFILM_ID());
		if (vfxInfoModel != null) {

			// includeImages ends with completeRow, so images form their own row or rows above the
			// text cells.
			if (settings.shouldIncludeImages())
				includeImages(bodyTable, pageRow);

			insertEditorCell(bodyTable, "" + pageRow.getSC(), PdfPCell.ALIGN_CENTER, 1, font, false, pageRow.isBEST_TAKE(), 10);
			insertEditorCell(bodyTable, "" + pageRow.getSHOT(), PdfPCell.ALIGN_CENTER, 1, font, false, pageRow.isBEST_TAKE(), 10);
			insertEditorCell(bodyTable, "" + pageRow.getDESCRIPTION(), PdfPCell.ALIGN_CENTER, 1, font, false, pageRow.isBEST_TAKE(), 10);
			insertEditorCell(bodyTable, "" + vfxInfoModel.getScreen(), PdfPCell.ALIGN_CENTER, 1, font, false, pageRow.isBEST_TAKE(), 10);
			insertEditorCell(bodyTable, "" + vfxInfoModel.getPlate(), PdfPCell.ALIGN_CENTER, 1, font, false, pageRow.isBEST_TAKE(), 10);
			insertEditorCell(bodyTable, "" + vfxInfoModel.getSecAssoc(), PdfPCell.ALIGN_CENTER, 1, font, false, pageRow.isBEST_TAKE(), 10);
			insertEditorCell(bodyTable, "" + vfxInfoModel.getTc(), PdfPCell.ALIGN_CENTER, 1, font, false, pageRow.isBEST_TAKE(), 10);
			insertEditorCell(bodyTable, "" + vfxInfoModel.getObservation(), PdfPCell.ALIGN_CENTER, 1, font, false, pageRow.isBEST_TAKE(), 10);
			insertEditorCell(bodyTable, "" + vfxInfoModel.getStockImage(), PdfPCell.ALIGN_CENTER, 1, font, false, pageRow.isBEST_TAKE(), 10);

		}

	}

	/**
	 * Bold 14-point, borderless heading cells with 30-point top padding. setHeaderRows(1) comes
	 * after all nine so the first full row is repeated at the top of each page the table spans.
	 */
	private void insertColumnHeadings(PdfPTable bodyTable) {
		Font boldFont = bfBold14;
		insertEditorCell(bodyTable, delegate.getString(R.string.colSC), PdfPCell.ALIGN_CENTER, 1, boldFont, true, false, 30);
		insertEditorCell(bodyTable, delegate.getString(R.string.colSHOT), PdfPCell.ALIGN_CENTER, 1, boldFont, true, false, 30);
		insertEditorCell(bodyTable, delegate.getString(R.string.colDESCRIPTION), PdfPCell.ALIGN_CENTER, 1, boldFont, true, false, 30);
		insertEditorCell(bodyTable, delegate.getString(R.string.screen), PdfPCell.ALIGN_CENTER, 1, boldFont, true, false, 30);
		insertEditorCell(bodyTable, delegate.getString(R.string.plate), PdfPCell.ALIGN_CENTER, 1, boldFont, true, false, 30);
		insertEditorCell(bodyTable, delegate.getString(R.string.secAssoc), PdfPCell.ALIGN_CENTER, 1, boldFont, true, false, 30);
		insertEditorCell(bodyTable, delegate.getString(R.string.tc), PdfPCell.ALIGN_CENTER, 1, boldFont, true, false, 30);
		insertEditorCell(bodyTable, delegate.getString(R.string.observation2), PdfPCell.ALIGN_CENTER, 1, boldFont, true, false, 30);
		insertEditorCell(bodyTable, delegate.getString(R.string.stockImage), PdfPCell.ALIGN_CENTER, 1, boldFont, true, false, 30);
		bodyTable.setHeaderRows(1);
	}

	private static final Font bfBold14 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, new BaseColor(0, 0, 0));
	private static final Font bf18 = new Font(Font.FontFamily.TIMES_ROMAN, 18);

	private static final Font bfBold24 = new Font(Font.FontFamily.TIMES_ROMAN, 24, Font.BOLD, new BaseColor(0, 0, 0));
	private static final Font bfBold20 = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD, new BaseColor(0, 0, 0));

	/**
	 * One full-width column for the title tables, and four equal relative widths for the page
	 * header grid.
	 */
	private static final float[] headerWidthsNames = {1f};
	private static final float[] headerWidths = {2.5f, 2.5f, 2.5f, 2.5f};

	private PdfPTable buildFilmTitle() {

		PdfPTable headerTable = new PdfPTable(headerWidthsNames);
		headerTable.setWidthPercentage(95);

		// The title is upper-cased and set in bold 24 point in a table at 95 percent width,
		// narrower than the full-width tables below it.
		insertEditorCell(headerTable, editorReport.getFilm().getTitle().toUpperCase(), PdfPCell.ALIGN_CENTER, 1, bfBold24, true, false, 10);

		return headerTable;
	}

	private PdfPTable buildDirectorName() {
		PdfPTable headerTable = new PdfPTable(headerWidthsNames);
		headerTable.setWidthPercentage(100);

		insertEditorCellHeader(headerTable, "" + delegate.getString(R.string.director) + " " + editorReport.getFilm().getDirectorTitle(), Element.ALIGN_LEFT, 1, bfBold20, true);

		return headerTable;
	}

	private PdfPTable buildScriptTitle() {
		PdfPTable headerTable = new PdfPTable(headerWidthsNames);
		headerTable.setWidthPercentage(100);

		insertEditorCellHeader(headerTable, editorReport.getFilm().getScriptTitle(), Element.ALIGN_LEFT, 1, bfBold20, true);

		return headerTable;
	}

	/**
	 * Fills a four-column grid in row order, giving two rows: date, media, light header or
	 * INT/EXT, page, then day, location, day/night, script pages. A custom light header spans two
	 * rows in the third column, so the day/night cell is left out to keep the second row at four
	 * cells.
	 */
	private PdfPTable buildNestedHeaderTable(SheetPageHeader pageHeader) {
		PdfPTable nestedTable = new PdfPTable(headerWidths);
		nestedTable.setWidthPercentage(100);

		insertEditorCellHeader(nestedTable, "" + delegate.getString(R.string.date) + "  " + pageHeader.getDATE(), Element.ALIGN_LEFT, 1, bfBold20, false);
		insertEditorCellHeader(nestedTable, "" + delegate.getString(R.string.secMedia) + " : " + pageHeader.getSC(), Element.ALIGN_LEFT, 1, bfBold20, false);

		// A null or empty custom light header counts as absent.
		boolean hasCustomLightHeader = pageHeader.getCustomLightHdr() != null && !pageHeader.getCustomLightHdr().isEmpty();
		if (hasCustomLightHeader)
			insertEditorCellHeader(nestedTable, pageHeader.getCustomLightHdr(), Element.ALIGN_CENTER, Element.ALIGN_MIDDLE, 1, 2, bfBold20, false);
		else
			insertEditorCellHeader(nestedTable, pageHeader.getINTEXT(), Element.ALIGN_LEFT, 1, bfBold20, false);

        insertEditorCellHeader(nestedTable, "" + delegate.getString(R.string.pageSheetBot) + ": " + HeaderFooter.pagenumber, Element.ALIGN_LEFT, 1, bfBold20, false);
        insertEditorCellHeader(nestedTable, "" + delegate.getString(R.string.day) + " " + pageHeader.getDAY(), Element.ALIGN_LEFT, 1, bfBold20, false);
        insertEditorCellHeader(nestedTable, "" + delegate.getString(R.string.localization) + " " + pageHeader.getLOCALIZATION(), Element.ALIGN_LEFT, 1, bfBold20, false);
		if (!hasCustomLightHeader)
			insertEditorCellHeader(nestedTable, pageHeader.getDAYNIGHT(), Element.ALIGN_LEFT, 1, bfBold20, false);
        insertEditorCellHeader(nestedTable, "" + delegate.getString(R.string.scriptPages) + " " + pageHeader.getSCRIPT_PAGES(), Element.ALIGN_LEFT, 1, bfBold20, false);
        return nestedTable;
	}

	/**
	 * MEDIA_IMAGES is a comma-separated list of URI strings, and a blank list adds no images.
	 * Existence is checked on the URI's path, while the image is loaded from the full string. A
	 * missing file notifies the listener and is skipped. Each image fills one 118-point square
	 * cell, and more than nine wrap to a further row.
	 */
	private void includeImages(PdfPTable table, SheetPageRow pageRow) throws BadElementException, IOException {
		String imageSource = pageRow.getMEDIA_IMAGES();

		if (!imageSource.trim().equalsIgnoreCase("")) {
			List<String> imageList = new ArrayList<>(Arrays.asList(imageSource.split(",")));
			for (int i = 0; i < imageList.size(); i++) {
				Uri uri = Uri.parse(imageList.get(i));
				File file2 = new File(uri.getPath());
				if (!file2.exists()) {
					listener.onTakeImageNotFound();
					continue;
				}
				Image image = Image.getInstance(imageList.get(i));
				if (image == null) continue;
				image.scaleAbsolute(118, 118);
				insertImage(table, image, PdfPCell.ALIGN_CENTER, 1);
			}
		}

		// Pads the unfinished image row with default cells. For example, three images get six
		// filler cells to reach nine.
		table.completeRow();
	}

	/**
	 * Derives relative column widths from the report's sheet columns. numOfDescIndex is one more
	 * than the full-list index (hidden columns included) of the last column whose
	 * language-specific default name equals the description heading. Example: five visible columns
	 * with description at index 2 gives index 3 and count 6. Without multi-camera the loop covers
	 * i from 2 to 4, giving 1.0, 1.0, 1.5, 1.0, 1.5. With multi-camera the first width becomes 0.5
	 * and 0.8.
	 */
	private float[] computeColumnWidths() {
		float SHOT_WIDTH = 1.0f;
		float DESC_WIDTH = 1.5f;

		int numOfDescIndex = 0;
		int NUMBER_OF_VISIBLE_COLUMNS = 0;
		for (int i = 0; i < editorReport.getSheetColumns().size(); i++) {
			SheetColumn column = editorReport.getSheetColumns().get(i);
			if (!column.isColumnVisible()) continue;
			NUMBER_OF_VISIBLE_COLUMNS++;

			// The English name is compared when the language is English, the Spanish name when it
			// is Spanish, and the French name otherwise.
			if (delegate.isLanguageEnglish()) {
				if (column.getDefaultColumnName().trim().equals(delegate.getString(R.string.colDESCRIPTION)))
					numOfDescIndex = i + 1;
			} else if (delegate.isLanguageSpanish()) {
				if (column.getDefaultSpColumnName().trim().equals(delegate.getString(R.string.colDESCRIPTION)))
					numOfDescIndex = i + 1;
			} else {
				if (column.getDefaultFrColumnName().trim().equals(delegate.getString(R.string.colDESCRIPTION)))
					numOfDescIndex = i + 1;
			}
		}

		NUMBER_OF_VISIBLE_COLUMNS += 1;

		ArrayList<Float> table = new ArrayList<>();
		if (settings.checkMultiCam()) {
			table.add(0.5f);
			table.add(0.8f);
		} else {
			table.add(1.0f);
		}

		// Always starts at 2, whichever leading widths were added, and stops one short of the
		// counted total.
		for (int i = 2; i < NUMBER_OF_VISIBLE_COLUMNS - 1; i++) {

			if (i == numOfDescIndex) {
				table.add(DESC_WIDTH);
			} else {
				table.add(SHOT_WIDTH);
			}
		}
		table.add(1.5f);

		float[] userDefinedTableColumnWidth = new float[table.size()];

		int i = 0;
		for (Float floats : table) {
			userDefinedTableColumnWidth[i++] = floats != null ? floats : Float.NaN;
		}

		return userDefinedTableColumnWidth;

	}

	private void insertEditorCell(PdfPTable table, String text, int align, int colspan, Font font, boolean noBorder, boolean shouldColor, int verticalPadding) {

		// An empty value becomes a single space so the cell still holds one line in the given
		// font.
		if (text.isEmpty()) text = " ";

		PdfPCell cell = new PdfPCell(new Phrase(text, font));
		cell.setHorizontalAlignment(align);
		cell.setColspan(colspan);
		cell.setPaddingBottom(10);
		cell.setPaddingLeft(10);
		cell.setPaddingRight(10);
		cell.setPaddingTop(verticalPadding);
		if (shouldColor) {
			// The delegate's colour integer is handed to BaseColor as is; the black-and-white
			// setting replaces it with light grey.
			BaseColor cellColor = new BaseColor(delegate.getBestTakeColor());
			cell.setBackgroundColor(settings.isBlackWhite() ? BaseColor.LIGHT_GRAY : cellColor);
		}
		if (noBorder) {
			cell.setBorder(Rectangle.NO_BORDER);
		}
		table.addCell(cell);
	}

	/**
	 * Passes a vertical alignment of 0 and a row span of 1 to the full overload.
	 */
	private void insertEditorCellHeader(PdfPTable table, String text,
	                                    int align, int colspan, Font font, boolean noBorder) {
		insertEditorCellHeader(table, text, align, 0, colspan, 1, font, noBorder);
	}

	private void insertEditorCellHeader(PdfPTable table, String text,
	                                    int align, int valign, int colspan, int rowspan, Font font, boolean noBorder) {
		PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
		cell.setHorizontalAlignment(align);
		cell.setVerticalAlignment(valign);
		cell.setColspan(colspan);
		cell.setRowspan(rowspan);
		cell.setPaddingBottom(10);

		// A blank value keeps a 16-point minimum height so the empty cell keeps some height
		// instead of only its padding.
		if (text.trim().equalsIgnoreCase("")) {
			cell.setMinimumHeight(16);
		}
		if (noBorder) {
			cell.setBorder(Rectangle.NO_BORDER);
		} else {
			// BOX already contains every side, so bordered header cells are fully boxed.
			cell.setBorder(Rectangle.BOTTOM | Rectangle.BOX | Rectangle.LEFT
					| Rectangle.RIGHT);
		}

		table.addCell(cell);
	}

	/**
	 * Image cells get 5-point padding and a full box border.
	 */
	private void insertImage(PdfPTable table, Image image, int align,
	                         int colspan) {
		PdfPCell cell = new PdfPCell(image);
		cell.setColspan(colspan);
		cell.setPadding(5);
		cell.setBorder(Rectangle.BOTTOM | Rectangle.BOX | Rectangle.LEFT
				| Rectangle.RIGHT);
		table.addCell(cell);
	}
}
