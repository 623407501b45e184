/*
 * Builds interactive maps of text cells and exports each map as a web page. The user names the map
 * and picks a grid size; anteprima then creates the output folders under mappe/<map name> and a
 * preview grid of placeholder buttons. Each crea_cella validates a cell, merges the buttons it
 * covers into one spanning button and appends its data to parallel per-cell lists, the first cell
 * becoming the root. salva turns those lists into an HTML page, a stylesheet and a script, and
 * copies icons; apri opens the page. annulla, pulisci and reset undo the last cell, clear the
 * editor or discard the map.
 */
package application;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javafx.application.Application;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.stage.FileChooser;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * Holds the whole editor in fields, so the button handlers created in start can share the current
 * map. start only builds controls and wires handlers. anteprima must run first, because it creates
 * the grid, the per-cell lists and the output file paths. crea_cella, annulla, immagine and salva
 * all read those.
 */
public class Borumir extends Application
{
/**
 * hPanel is the header row with the map fields, lPanel the left editor for one cell and bPanel the
 * bottom button row. gPanel is the preview grid built by anteprima. rPanel is an empty grid that
 * anteprima gives the same column and row constraints, and it holds no buttons.
 */
private GridPane hPanel,lPanel,bPanel,rPanel,gPanel;
private BorderPane borderPane;
/**
 * mont is the display font read at startup. codice, stile and webPage are the script, stylesheet
 * and page that anteprima creates under mappe/<map name> and salva overwrites. close, enlarge and
 * finestra are the icon sources that salva copies from the imgs folder in the working directory.
 */
private File mont,codice,stile,webPage,close,enlarge,finestra;
/**
 * nome, materia and autore are the map name, subject and author and become read-only after
 * anteprima. nomec names the cell being made. sfondoc is read-only and only the colour window
 * writes to it. titolo is the title of the cell's pop-up window.
 */
private TextField nome,materia,autore,nomec,sfondoc,titolo;
/**
 * Both areas accept HTML markup inserted by the a capo, grassetto and immagine buttons. The page
 * shows that markup as tags, while the preview buttons show it as plain characters.
 */
private TextArea testoc,appro_text;
/**
 * Every choice box starts with a prompt entry at index 0, and code reads the selected index rather
 * than the text. In numeroc, numeror, span_col and span_row, index 3 means column, row or span 3.
 * n_cols and n_rows list counts from index 1, so n_cols index 1 is 8 columns and n_rows index 1 is
 * 4 rows. appro uses 1 for no window and 2 for a window, finestra_dxsx uses 1 for left and 2 for
 * right, and alli_combo uses 1 to 3 for centre, left and right.
 */
private ChoiceBox<String> n_cols,n_rows,numeroc,numeror,span_col,span_row,appro,alli_combo,finestra_dxsx;
private Button crea_cella,anteprima,tutorial,esempi,salva,apri,colorec,reset,immagine,acapo1,acapo2
              ,grassetto1,grassetto2,annulla,pulisci;
/**
 * Colour text in #rrggbb form. The colour window writes it as the picker changes and copies it
 * into sfondoc when its OK button is pressed.
 */
private String colorS;
/**
 * Per-cell data in creation order. crea_cella appends one entry to each list and annulla removes
 * the last from each, so index i describes the same cell everywhere and index 0 is the root.
 * cell_style holds the page CSS, cell_appro the id a click toggles, cell_audio the relative audio
 * path, cell_web the cell's div markup and appro_web its pop-up window markup or an empty string.
 */
private ArrayList<String> cell_names,cell_text,cell_style,cell_appro,cell_audio,cell_web,appro_web;
/**
 * Placement in the same 1-based numbers the choice boxes show. For example, column 3 with span 2
 * covers grid columns 3 and 4.
 */
private ArrayList<Integer> cell_row,cell_span_row,cell_col,cell_span_col;
/**
 * Preview buttons indexed as cellB.get(row).get(column), both 0-based. The top-left button of a
 * cell becomes the visible cell, and the other buttons it covers are taken out of gPanel.
 */
private ArrayList<ArrayList<Button>> cellB;
private FileChooser chooser;
/**
 * While this is 0, appro stays on no and disabled, so the cell being made is the root, which opens
 * no window. crea_cella and annulla keep it equal to the length of cell_names.
 */
private int cell_count;
/**
 * Hands control to the JavaFX runtime, which creates a Borumir instance and calls start on the
 * application thread.
 */
public static void main(String[] args) 
{
	Application.launch(args);
}
/**
 * Creates every control, attaches the handlers, lays out the header, editor and bottom rows, sizes
 * the stage to the screen and shows it. No map data exists until anteprima runs.
 */
public void start(Stage primaryStage) 
{
	primaryStage.setTitle("mappe interattive multimediali");
	borderPane=new BorderPane();
	borderPane.setPadding(new Insets(2,10,2,10));
	hPanel=new GridPane();
	lPanel=new GridPane();
	bPanel=new GridPane();
	// Starting at zero makes annulla refuse to run and makes the first crea_cella build the root.
	cell_count=0;
	nome=new TextField("");
	nome.setPromptText("nome mappa");
	materia=new TextField("");
	materia.setPromptText("materia");
	autore=new TextField("");
	autore.setPromptText("autore");
	nomec=new TextField("");
	nomec.setPromptText("nome cella");
	Tooltip nomec_tip=new Tooltip("nome cella, si consiglia una parola sola, in minuscolo");
	nomec.setTooltip(nomec_tip);
	testoc=new TextArea("");
	testoc.setPrefSize(150,50);
	testoc.setPromptText("testo cella");
	Tooltip testoc_tip=new Tooltip("testo della cella");
	testoc.setWrapText(true);
	testoc.setTooltip(testoc_tip);
	sfondoc=new TextField();
	// Only setText can fill this field, and setText is called only with the colour window's value
	// or, in annulla, with an empty string. So the field holds a #rrggbb colour or nothing.
	sfondoc.setEditable(false);
	sfondoc.setPromptText("#ffffff");
	titolo=new TextField("");
	Tooltip titolo_tip=new Tooltip("definisce il titolo della finestra di approfondimento");
	titolo.setTooltip(titolo_tip);
	titolo.setPromptText("titolo della finestra");
	appro_text=new TextArea("");
	appro_text.setPrefSize(300,200);
	Tooltip appro_text_tip=new Tooltip("testo della finestra di approfondimento");
	appro_text.setTooltip(appro_text_tip);
    appro_text.setPromptText("testo della finestra");
	appro_text.setWrapText(true);
	// The image is scaled to 160 by 66 pixels; the two false arguments turn off keeping the aspect
	// ratio and smooth filtering.
	Image image=new Image("File:imgs/borumir.png",160,66,false,false);
    mont=new File("font/Economica-Regular-OTF.otf");
    // Reads the font file through AWT. A missing or malformed file is only printed and startup
    // carries on.
    try 
	{
		Font.createFont(Font.TRUETYPE_FONT,mont);
	} catch (FontFormatException | IOException e) 
	{
		e.printStackTrace();
	}
    // Each list below feeds one choice box and begins with the prompt word that will sit at index
    // 0.
    ObservableList<String> n_c=FXCollections.observableArrayList();
	n_c.addAll("colonne","8","9","10","11","12","13","14","15","16");
	ObservableList<String> n_cp=FXCollections.observableArrayList();
	n_cp.addAll("colonna","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16");
	ObservableList<String> n_r=FXCollections.observableArrayList();
	n_r.addAll("righe","4","5","6","7","8","9","10");
	ObservableList<String> n_rp=FXCollections.observableArrayList();
	n_rp.addAll("riga","1","2","3","4","5","6","7","8","9","10");
	ObservableList<String> span_cr=FXCollections.observableArrayList();
	span_cr.addAll("span","1","2","3","4");
	ObservableList<String> yes=FXCollections.observableArrayList();
	yes.addAll("finestra","no","si");
	ObservableList<String> alli=FXCollections.observableArrayList();
	alli.addAll("allineamento","al centro","a sinistra","a destra");
	ObservableList<String> dxsx=FXCollections.observableArrayList();
	dxsx.addAll("allineamento","sinistra","destra");
	n_cols=new ChoiceBox<String>(n_c);
	// Selecting index 0 shows the prompt, which the validation in anteprima and crea_cella treats
	// as no choice made.
	n_cols.getSelectionModel().select(0);
	Tooltip n_cols_tip=new Tooltip("scegli il numero delle colonne della mappa");
	n_cols.setTooltip(n_cols_tip);
	n_rows=new ChoiceBox<String>(n_r);
	n_rows.getSelectionModel().select(0);
	Tooltip n_rows_tip=new Tooltip("scegli il numero delle righe della mappa");
	n_rows.setTooltip(n_rows_tip);
	numeroc=new ChoiceBox<String>(n_cp);
	numeroc.getSelectionModel().select(0);
	Tooltip numeroc_tip=new Tooltip("in quale colonna vuoi la cella?");
	numeroc.setTooltip(numeroc_tip);
	numeror=new ChoiceBox<String>(n_rp);
	numeror.getSelectionModel().select(0);
	Tooltip numeror_tip=new Tooltip("in quale riga vuoi la cella?");
	numeror.setTooltip(numeror_tip);
	span_col=new ChoiceBox<String>(span_cr);
	span_col.getSelectionModel().select(0);
	Tooltip span_col_tip=new Tooltip("quante colonne vuoi che occupi la cella?");
	span_col.setTooltip(span_col_tip);
	span_row=new ChoiceBox<String>(span_cr);
	span_row.getSelectionModel().select(0);
	Tooltip span_row_tip=new Tooltip("quante righe vuoi che occupi la cella?");
	span_row.setTooltip(span_row_tip);
	appro=new ChoiceBox<String>(yes);
	// appro starts on no and disabled because the first cell is the root, which opens no window.
	// crea_cella enables it once the root exists.
	appro.getSelectionModel().select(1);
	appro.setDisable(true);
	Tooltip appro_tip=new Tooltip("vuoi creare una finestra di approfondimento?");
	appro.setTooltip(appro_tip);
	alli_combo=new ChoiceBox<String>(alli);
	alli_combo.getSelectionModel().select(0);
	Tooltip alli_combo_tip=new Tooltip("come vuoi allineare il testo nella cella?");
	alli_combo.setTooltip(alli_combo_tip);
	finestra_dxsx=new ChoiceBox<String>(dxsx);
	finestra_dxsx.getSelectionModel().select(0);
	Tooltip finestra_dxsx_tip=new Tooltip("se la cella è sulla sinistra della mappa meglio che la "
			+ "finestra sia a destra e viceversa");
	finestra_dxsx.setTooltip(finestra_dxsx_tip);
	acapo1=new Button("a capo");
	acapo2=new Button("a capo");
	Tooltip acapo_tip=new Tooltip("manda a capo il testo dove è posizionato il cursore");
	acapo1.setTooltip(acapo_tip);
	acapo2.setTooltip(acapo_tip);
	// replaceSelection puts a <br> tag at the caret, or over the selected text. Focus returns to
	// the area so typing can go on. This tag is the only way to break a line in the cell text on
	// the page.
	acapo1.setOnMouseClicked(e->
	{
		testoc.replaceSelection("<br>");
		testoc.requestFocus();
	});
	// In the window text, typed newlines are kept. In the page's HTML they count only as spaces,
	// so this tag is what breaks the line in the pop-up.
	acapo2.setOnMouseClicked(e->
	{
		appro_text.replaceSelection("<br>");
		appro_text.requestFocus();
	});
	annulla=new Button("annulla");
	Tooltip annulla_tip=new Tooltip("annulla l' ultima cella creata");
	annulla.setTooltip(annulla_tip);
	// Undoes the most recent crea_cella. It needs at least one cell and a non-empty sfondoc.
	// Because it clears sfondoc, a second undo is refused until a colour is picked again.
	annulla.setOnMouseClicked(e->
	{
		if(cell_count==0)
		{
			showAlert("Attenzione!Non ci sono processi da annullare!");
			return;
		}
		if((sfondoc.getText()==""||sfondoc.getText()==null||sfondoc.getText().length()==0))
		{
			showAlert("Attenzione!Si può annullare solo l' ultima cella aggiunta!");
			return;
		}
		// last is the index of the newest entry, which is the same position in every per-cell
		// list.
		int last=cell_names.size()-1;
		// The button removed is the one at the column and row now selected. That is the last
		// cell's own top-left corner as long as numeroc and numeror were not changed after it was
		// made. Subtracting 1 turns index 1, column 1, into cellB index 0.
		int x=numeroc.getSelectionModel().getSelectedIndex()-1;
		int y=numeror.getSelectionModel().getSelectedIndex()-1;
		gPanel.getChildren().remove(cellB.get(y).get(x));
		// Clearing sfondoc blocks a second undo, and clearing testoc empties the text that
		// crea_cella would reuse.
		sfondoc.setText("");
		testoc.setText("");
		cell_names.remove(last);
		cell_text.remove(last);
		cell_row.remove(last);
		cell_span_row.remove(last);
		cell_col.remove(last);
		cell_span_col.remove(last);
		cell_style.remove(last);
		cell_appro.remove(last);
		cell_audio.remove(last);
		cell_web.remove(last);
		appro_web.remove(last);
		cell_count--;
		// If the root itself was undone, appro goes back to no and disabled, so the next cell is
		// built as a root again.
		if(cell_count==0)
		{
			appro.getSelectionModel().select(1);
			appro.setDisable(true);
		}
	});
	anteprima=new Button("anteprima");
	// Checks the header, then builds the preview grid, recreates every per-cell list and creates
	// the output folders and files. Pressing it again with the same header starts a fresh set of
	// cells, because the lists, cellB and gPanel are all made anew.
	anteprima.setOnMouseClicked( e->
	{
	String n=nome.getText();
	String m=materia.getText();
	String p=autore.getText();
	// Each check shows a warning, focuses the field that is missing and returns. Nothing below
	// runs until name, subject, author, columns and rows are all given.
	if(n==""||n==null||n.length()==0)
	{
		showAlert("Attenzione! Scegli un nome per la mappa che stai creando!");
		nome.requestFocus();
		return;
	}
	if(m==""||m==null||m.length()==0)
	{
		showAlert("Attenzione! Indica la materia a cui la mappa si riferisce!");
		materia.requestFocus();
		return;
	}
	if(p==""||p==null||p.length()==0)
	{
		showAlert("Attenzione! Indica l' autore della mappa!");
		autore.requestFocus();
		return;
	}
    if(n_cols.getSelectionModel().getSelectedItem()=="colonne")
	{
		showAlert("Attenzione! Per creare la mappa devi indicare quante colonne deve avere!");
		n_cols.requestFocus();
		return;
	}
	if(n_rows.getSelectionModel().getSelectedItem()=="righe")
	{
		showAlert("Attenzione! Per creare la mappa devi indicare quante righe deve avere!");
		n_rows.requestFocus();
		return;
	}
	// The map name, with spaces turned into underscores, becomes the cell name and the field is
	// locked, so the root cell is named after the map. crea_cella unlocks the field once a cell is
	// made.
	nomec.setText(nome.getText().replaceAll(" ","_"));
	nomec.setEditable(false);
	// a and b are the chosen column and row counts, parsed from the item text, for example 8 and
	// 4.
	int a=Integer.parseInt(n_cols.getSelectionModel().getSelectedItem());
	int b=Integer.parseInt(n_rows.getSelectionModel().getSelectedItem());
	// The constructor argument is only a starting capacity; the lists grow past b as cells are
	// added.
	cell_names=new ArrayList<String>(b);
	cell_text=new ArrayList<String>(b);
	cell_row=new ArrayList<Integer>(b);
	cell_span_row=new ArrayList<Integer>(b);
	cell_col=new ArrayList<Integer>(b);
	cell_span_col=new ArrayList<Integer>(b);
	cell_style=new ArrayList<String>(b);
	cell_appro=new ArrayList<String>(b);
	cell_audio=new ArrayList<String>(b);
	cell_web=new ArrayList<String>(b);
	appro_web=new ArrayList<String>(b);
	// No cell is left, so the next one is the root again, made without a window.
	cell_count=0;
	appro.getSelectionModel().select(1);
	appro.setDisable(true);
	// One row list per grid row. The nested loop below fills each row with a buttons, so
	// cellB.get(k).get(h) is the button at row k, column h.
	cellB=new ArrayList<ArrayList<Button>>(b);
	for(int r=0;r<b;r++)
	{
		cellB.add(new ArrayList<Button>(a));
	}
    rPanel=new GridPane();
    rPanel.setAlignment(Pos.BASELINE_CENTER);
    gPanel=new GridPane();
    gPanel.setPadding(new Insets(2,10,2,10));
    gPanel.setHgap(5);
    gPanel.setVgap(5);
    gPanel.setAlignment(Pos.BASELINE_CENTER);
	ColumnConstraints cc=new ColumnConstraints();
	// Integer division: 8 columns give 12 percent each, 96 percent in all, and 16 columns give 6
	// percent each. Both grids share one constraint object per axis.
	cc.setPercentWidth(100/a);
	for(int i=0;i<a;i++)
	{
		rPanel.getColumnConstraints().add(cc);
		gPanel.getColumnConstraints().add(cc);
	}
	RowConstraints rc=new RowConstraints();
	// With 4 rows each row gets 25 percent; with 7 rows it gets 14 percent, leaving 2 percent
	// unused.
	rc.setPercentHeight(100/b);
	for(int i=0;i<b;i++)
	{
		rPanel.getRowConstraints().add(rc);
		gPanel.getRowConstraints().add(rc);
	}
	for(int k=0;k<b;k++)
	{
		for(int h=0;h<a;h++)
		{
			Button button=new Button();
		    // The placeholder label is column-row, 1-based. The button at h=2, k=0 reads 3-1,
		    // matching the numbers picked in numeroc and numeror.
		    button.setText((h+1)+"-"+(k+1));
		    // Clearing the style classes drops the default button look. The r2button id is a
		    // selector that the scene's stylesheet can match.
		    button.getStyleClass().clear();
		    button.setId("r2button");
		    button.setMinWidth(40);
		    button.setMaxWidth(90);
		    button.setMinHeight(30);
		    button.setPrefHeight(30);
		    button.setMaxHeight(60);
		    button.setAlignment(Pos.BASELINE_CENTER);
		    button.setPadding(new Insets(5,5,5,5));
		    // gPanel.add stores column h and row k as constraints on the button itself. crea_cella
		    // relies on this when it re-adds a 1 by 1 cell without giving a position.
		    gPanel.add(button,h,k);
		    cellB.get(k).add(button);
		}
	}
    borderPane.setCenter(gPanel);
	// Output layout under the working directory: mappe/<name> holds the page, and its code, font,
	// imgs and audio subfolders hold the script and stylesheet, the font copy, the images and the
	// audio. createDirectories also makes missing parents and does not fail when a folder already
	// exists, so repeating anteprima for the same name goes through.
	Path path=Paths.get(System.getProperty("user.dir")+"/mappe/"+nome.getText());
	Path code=Paths.get(System.getProperty("user.dir")+"/mappe/"+nome.getText()+"/code");
	Path font=Paths.get(System.getProperty("user.dir")+"/mappe/"+nome.getText()+"/font");
	Path imgs=Paths.get(System.getProperty("user.dir")+"/mappe/"+nome.getText()+"/imgs");
	Path audio=Paths.get(System.getProperty("user.dir")+"/mappe/"+nome.getText()+"/audio");
	try 
	{
		Files.createDirectories(path);
		Files.createDirectories(code);
		Files.createDirectories(font);
		Files.createDirectories(imgs);
		Files.createDirectories(audio);
	} catch (IOException e1) 
	{
		e1.printStackTrace();
	}
	// The font is copied into the map. The stylesheet's @font-face url
	// ../font/Montserrat-Regular.ttf, resolved from the code folder, points at that copy.
	File ffont=new File(System.getProperty("user.dir")+"/font/Montserrat-Regular.ttf");
	codice=new File(System.getProperty("user.dir")+"/mappe/"+nome.getText()+"/code/codice.js");
	stile=new File(System.getProperty("user.dir")+"/mappe/"+nome.getText()+"/code/stile.css");
	webPage=new File(System.getProperty("user.dir")+"/mappe/"+nome.getText()+"/"+nome.getText()+".html");
	try 
	{
		// Copies the font one byte per call while available reports more data; FileOutputStream
		// replaces any earlier copy. The three output files are created inside the loop.
		// createNewFile leaves an existing file untouched and returns false, so only the first
		// pass has an effect.
		FileInputStream in=new FileInputStream(ffont);
		FileOutputStream out=new FileOutputStream(new File(System.getProperty("user.dir")+"/mappe/"+nome.getText()+"/font/Montserrat-Regular.ttf"));
		while(in.available()!=0)
		{
			out.write(in.read());
			codice.createNewFile();
			stile.createNewFile();
			webPage.createNewFile();
		}
		in.close();
		out.close();
	}
	catch (FileNotFoundException e2) 
	{
		e2.printStackTrace();
	} 
	catch (IOException e3) 
	{
		e3.printStackTrace();
	}
	// salva builds paths from nome, and crea_cella and salva read the grid size from n_cols and
	// n_rows again. Locking these keeps them matching the folders and grid built here. reset
	// unlocks them.
	nome.setEditable(false);
	materia.setEditable(false);
	autore.setEditable(false);
	n_cols.setDisable(true);
	n_rows.setDisable(true);
	
	});
	Tooltip ante_tip=new Tooltip("anteprima dell' immagine della mappa");
	anteprima.setTooltip(ante_tip);
	apri=new Button("apri");
	Tooltip apri_tip=new Tooltip("apre la mappa interattiva creata");
	apri.setTooltip(apri_tip);
	// Opens the saved page through the host's default handler for file URIs. It needs a map name
	// and a page file on disk, and only salva fills that page.
	apri.setOnMouseClicked(e->
	{
		String nome_mappa=nome.getText();
		File t=new File("mappe/"+nome_mappa+"/"+nome_mappa+".html");
		if(nome.getText().length()==0)
		{
			showAlert("Attenzione! Non hai ancora creato la mappa!");
			return;
		}
		if(!t.exists())
		{
			showAlert("Attenzione! Il file non esiste! Forse non hai ancora salvato?");
			return;
		}
		getHostServices().showDocument(t.toURI().toString());
	});
	colorec=new Button("sfondo cella");
	Tooltip colorec_tip=new Tooltip("scegli il colore di sfondo per la cella");
	colorec.setTooltip(colorec_tip);
	colorec.setOnMouseClicked(e->
	{
		// Each click opens a separate colour window on a new stage. Its OK button writes the
		// chosen colour into sfondoc.
		new colorPicker().start(new Stage());
	});
	crea_cella=new Button("crea cella ->");
	Tooltip creac_tip=new Tooltip("crea una nuova cella che si può vedere nelle anteprime");
	crea_cella.setTooltip(creac_tip);
	// Validates the new cell, checks that it fits the grid and overlaps no stored cell, updates
	// the preview, and then appends the cell's data to every per-cell list. Any failed check warns
	// and returns before anything is changed, so a rejected cell leaves the lists and the preview
	// as they were.
	crea_cella.setOnMouseClicked(e->
	{
		// Without anteprima there is no grid and no per-cell list to add the cell to.
		if(cellB==null||cellB.size()==0)
		{
			showAlert("Attenzione! Non hai ancora creato la mappa!");
			nome.requestFocus();
			return;
		}
		// a and b are one more than the column and row counts, since n_cols index 1 is 8 columns.
		// The bound checks below use this: start plus span greater than a means the last covered
		// column, start plus span minus 1, falls past the grid. With 8 columns a is 9: column 7
		// span 2 gives 9 and is accepted, column 8 span 2 gives 10 and is refused.
		int a=n_cols.getSelectionModel().getSelectedIndex()+8;
	    int b=n_rows.getSelectionModel().getSelectedIndex()+4;
	    if((nomec.getText()==""||nomec.getText()==null||nomec.getText().length()==0))
		{
			showAlert("Attenzione! Scegli un nome per la cella che stai creando!");
			nomec.requestFocus();
			return;
		}
	// The typed name is compared in its stored form, so entering rio verde after Rio_Verde counts
	// as a duplicate.
	for(int r=0;r<cell_names.size();r++)
	{
		if(nomec.getText().toLowerCase().replaceAll(" ","_").equals(cell_names.get(r)))
		{
			showAlert("Attenzione! Questo nome è già stato usato, scegli un nome unico per ogni cella!");
			nomec.requestFocus();
			return;
		}
	}
		if(testoc.getText()==""||testoc.getText()==null||testoc.getText().length()==0)
		{
			showAlert("Attenzione! Scegli il testo per la cella che stai creando!");
			testoc.requestFocus();
			return;
		}
		// Index 0 is the prompt. If no alignment were chosen, none of the three alignment tests in
		// the span blocks would add a cell_style entry, and cell_style would fall one entry behind
		// the other lists.
		if(alli_combo.getSelectionModel().getSelectedIndex()==0)
		{
			showAlert("Attenzione! Come allineare il testo?");
			alli_combo.requestFocus();
			return;
		}
		// The background colour is placed both in the preview style and in the page CSS, so it
		// must exist before anything is built.
		if(sfondoc.getText().length()==0)
		{
			showAlert("Attenzione! Scegli un colore per la cella che stai creando!");
			colorec.requestFocus();
			return;
		}
		if(numeror.getSelectionModel().getSelectedIndex()==0)
		{
			showAlert("Attenzione! In quale riga vuoi mettere la cella?");
			numeror.requestFocus();
			return;
		}
		if(numeroc.getSelectionModel().getSelectedIndex()==0)
		{
			showAlert("Attenzione! In quale colonna vuoi mettere la cella?");
			numeroc.requestFocus();
			return;
		}
		// Index 0 is the prompt. A real span on both axes makes exactly one of the sixteen span
		// blocks below run.
		if(span_row.getSelectionModel().getSelectedIndex()==0)
		{
			showAlert("Attenzione! Quante righe deve occupare la cella?");
			numeroc.requestFocus();
			return;
		}
		if(span_col.getSelectionModel().getSelectedIndex()==0)
		{
			showAlert("Attenzione! Quante colonne deve occupare la cella?");
			numeroc.requestFocus();
			return;
		}
		// With 4 rows b is 5. Row 3 span 2 gives 5 and is accepted, ending on row 4; row 4 span 2
		// gives 6 and is refused.
		if((numeror.getSelectionModel().getSelectedIndex()+span_row.getSelectionModel().getSelectedIndex()>b))
		{
			showAlert("Attenzione! La cella occupa troppe righe!");
			span_row.requestFocus();
			return;
		}
		if((numeroc.getSelectionModel().getSelectedIndex()+span_col.getSelectionModel().getSelectedIndex()>a))
		{
			showAlert("Attenzione! La cella occupa troppe colonne!");
			numeroc.requestFocus();
			return;
		}
		// From the second cell on, appro must be set to no or yes. For the root, appro is disabled
		// on no, so this check is skipped while cell_count is 0.
		if(appro.getSelectionModel().getSelectedIndex()==0&&cell_count!=0)
		{
			showAlert("Attenzione! Scegli se collegare o meno una finestra di approfondimento alla cella!");
			appro.requestFocus();
			return;
		}
		// A window needs a side, text and a title; each is checked in turn and only when yes is
		// chosen.
		if(appro.getSelectionModel().getSelectedIndex()==2&&finestra_dxsx.getSelectionModel().getSelectedIndex()==0)
		{
			showAlert("Attenzione! La finestra di approfondimento allineata a dx (cella a sinistra) o a sx (cella a destra)?");
			appro.requestFocus();
			return;
		}
		if(appro.getSelectionModel().getSelectedIndex()==2&&appro_text.getText().length()==0)
		{
			showAlert("Attenzione! Non hai digitato il testo di approfondimento!");
			appro.requestFocus();
			return;
		}
		if(appro.getSelectionModel().getSelectedIndex()==2&&titolo.getText().length()==0)
		{
			showAlert("Attenzione! Non hai digitato il titolo della finestra di approfondimento!");
			titolo.requestFocus();
			return;
		}
		// These are the 0-based corners of the new cell: x,y is top-left and xs,ys is
		// bottom-right. Column 3 with span 2 gives x=2 and xs=3; row 1 with span 1 gives y=0 and
		// ys=0.
		int x=numeroc.getSelectionModel().getSelectedIndex()-1;
        int y=numeror.getSelectionModel().getSelectedIndex()-1;
        int xs=x+span_col.getSelectionModel().getSelectedIndex()-1;
        int ys=y+span_row.getSelectionModel().getSelectedIndex()-1;
        int number=cell_names.size();
        // Overlap test against every stored cell. It rejects the new cell, from x,y to xs,ys, if it
        // shares any grid position with a stored cell's rectangle, from x1,y1 to x2,y2 inclusive.
        for(int w=0;w<number;w++)
        {
        	// x1..x2 and y1..y2 are the stored cell's covered columns and rows, 0-based and
        	// inclusive. For example, column 2 with span 3 gives 1..3.
        	int x1=cell_col.get(w)-1;
        	int x2=cell_col.get(w)-1+(cell_span_col.get(w)-1);
        	int y1=cell_row.get(w)-1;
        	int y2=cell_row.get(w)-1+(cell_span_row.get(w)-1);
            // Two cells sharing the same top-left corner are refused at once.
            if(x==x1&&y==y1)
            {
            	showAlert("Attenzione! La cella si sovrappone ad un' altra, cambiane la posizione!");
			    numeror.requestFocus();
			    return;
            }
        	// Both ranges must meet on each axis. Take a stored cell at column 2 span 2, row 1:
        	// x1=1, x2=2, y1=y2=0. A new cell at column 3, row 1 has x=xs=2 and y=ys=0, meets on
        	// both axes and is refused. At column 4, x=3 exceeds x2 and the cell passes.
        	if(x<=x2&&xs>=x1&&y<=y2&&ys>=y1)
        	{
        		showAlert("Attenzione! La cella si sovrappone ad un' altra, cambiane la posizione!");
        		numeror.requestFocus();
        		return;
        	}
        	if(xs>=x1&&xs<=x2&&ys>=y1&&ys<=y2)
        	{
        		showAlert("Attenzione! La cella si sovrappone ad un' altra, cambiane la posizione!");
        		numeror.requestFocus();
        		return;
        	}
        	if(x>=x1&&x<=x2&&ys>=y1&&ys<=y2)
        	{
        		showAlert("Attenzione! La cella si sovrappone ad un' altra, cambiane la posizione!");
        		numeror.requestFocus();
        		return;
        	}
        	if(xs>=x1&&xs<=x2&&y>=y1&&y<=y2)
        	{
        		showAlert("Attenzione! La cella si sovrappone ad un' altra, cambiane la posizione!");
        		numeror.requestFocus();
        		return;
        	}
        }
////////////////////////////////////////////////////////////////////////////////////// span 11	
        if(span_col.getSelectionModel().getSelectedIndex()==1&&span_row.getSelectionModel().getSelectedIndex()==1)
        {
		// Sixteen blocks follow, one for each pair of column span and row span from 1 to 4. Each
		// block adds the page CSS to cell_style, aligns and styles the top-left button, takes the
		// covered buttons out of gPanel and places the top-left one with the chosen span. The CSS
		// uses the 1-based indices: column 3, row 2 becomes grid-column:3;grid-row:2;.
		if(alli_combo.getSelectionModel().getSelectedIndex()==1)
		{
			// Centred text adds no text-align, because the .cdiv div rule that salva writes
			// already centres text. Left and right add text-align:left or text-align:right.
			cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +";grid-row:"+numeror.getSelectionModel().getSelectedIndex()+";");
			cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
		}
	    if(alli_combo.getSelectionModel().getSelectedIndex()==2)
		{
		    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
    			              +";grid-row:"+numeror.getSelectionModel().getSelectedIndex()+";text-align:left;");
		    cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
		}
		if(alli_combo.getSelectionModel().getSelectedIndex()==3)
		{
    		cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +";grid-row:"+numeror.getSelectionModel().getSelectedIndex()+";text-align:right;");
		    cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
		}
		// The button shows the cell text with any markup as plain characters; the tags only take
		// effect on the page.
		cellB.get(y).get(x).setText(testoc.getText());
		// The inline style replaces the placeholder look with navy text and border on the chosen
		// background colour.
		cellB.get(y).get(x).getStyleClass().clear();
		cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
		                                +sfondoc.getText()+";-fx-font-size:small;");
		// Removing and re-adding the button keeps its stored column and row constraints and moves
		// it to the end of the child list, where it is drawn above its siblings. The unlimited
		// maximum size together with fill lets it grow to the whole grid cell.
		gPanel.getChildren().remove(cellB.get(y).get(x));
		cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
		gPanel.getChildren().add(cellB.get(y).get(x));
        }
//////////////////////////////////////////////////////////////////////////////// span 12
        if(span_col.getSelectionModel().getSelectedIndex()==1&&span_row.getSelectionModel().getSelectedIndex()==2)
        {
        // Row span 2 appends /span 2 to grid-row, so row 2 becomes grid-row:2/span 2 and covers
        // rows 2 and 3 on the page.
        if(alli_combo.getSelectionModel().getSelectedIndex()==1)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +";grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 2;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
        	cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
                              +";grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 2;text-align:left;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +";grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 2;text-align:right;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
    	cellB.get(y).get(x).setText(testoc.getText());
		cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	// The top-left button is removed first, because gPanel refuses to add a node that is
    	// already one of its children. The button below it, cellB row y+1, stays out of the grid
    	// under the taller cell.
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x));
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	// The arguments are column x, row y, one column wide and two rows tall.
    	gPanel.add(cellB.get(y).get(x), x, y, 1, 2);
        }
////////////////////////////////////////////////////////////////////// span 13
        if(span_col.getSelectionModel().getSelectedIndex()==1&&span_row.getSelectionModel().getSelectedIndex()==3)
        {
        // Three rows high: the buttons in rows y+1 and y+2 of column x are taken out, and the cell
        // is re-added three rows tall.
        if(alli_combo.getSelectionModel().getSelectedIndex()==1)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +";grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 3;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
    			              +";grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 3;text-align:left;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +";grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 3;text-align:right;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
    	cellB.get(y).get(x).setText(testoc.getText());
		cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x));
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	gPanel.add(cellB.get(y).get(x), x, y, 1, 3);
        }
////////////////////////////////////////////////////////////////////////// span 14
        if(span_col.getSelectionModel().getSelectedIndex()==1&&span_row.getSelectionModel().getSelectedIndex()==4)
        {
    	// The bound check earlier guarantees that rows y+1 to y+3 exist in cellB, so the four-row
    	// removals below stay inside the grid.
    	if(alli_combo.getSelectionModel().getSelectedIndex()==1)
    	{
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +";grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 4;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
    	}
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +";grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 4;text-align:left;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
                              +";grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 4;text-align:right;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
    	cellB.get(y).get(x).setText(testoc.getText());
    	cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x));
    	gPanel.getChildren().remove(cellB.get(y+3).get(x));
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	gPanel.add(cellB.get(y).get(x), x, y, 1, 4);
        }
////////////////////////////////////////////////////////////////// span 21
        if(span_col.getSelectionModel().getSelectedIndex()==2&&span_row.getSelectionModel().getSelectedIndex()==1)
        {
    	// Column span 2 mirrors the row case: grid-column gets /span 2, and the button to the
    	// right, column x+1 of row y, is removed.
    	if(alli_combo.getSelectionModel().getSelectedIndex()==1)
    	{
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +"/span 2;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+";");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
    	}
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +"/span 2;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+";text-align:left;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +"/span 2;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+";text-align:right;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
    	cellB.get(y).get(x).setText(testoc.getText());
    	cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y).get(x+1));
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	gPanel.add(cellB.get(y).get(x), x, y, 2, 1);
        }
///////////////////////////////////////////////////////////////// span 22
        if(span_col.getSelectionModel().getSelectedIndex()==2&&span_row.getSelectionModel().getSelectedIndex()==2)
        {
        // A 2 by 2 cell removes four buttons, its own included, before the top-left one is
        // re-added over the whole square.
        if(alli_combo.getSelectionModel().getSelectedIndex()==1)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +"/span 2;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 2;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
        	cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
                              +"/span 2;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 2;text-align:left;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
        	cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
    			              +"/span 2;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 2;text-align:right;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
        cellB.get(y).get(x).setText(testoc.getText());
    	cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+1));
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	gPanel.add(cellB.get(y).get(x), x, y, 2, 2);
        }
/////////////////////////////////////////////////////////////////// span 23
        if(span_col.getSelectionModel().getSelectedIndex()==2&&span_row.getSelectionModel().getSelectedIndex()==3)
        {
        // Removals go row by row, two columns per row. In every block the number removed equals
        // column span times row span, here 6.
        if(alli_combo.getSelectionModel().getSelectedIndex()==1)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +"/span 2;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 3;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
        	cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
                              +"/span 2;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 3;text-align:left;");
        	cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
        	cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
    			              +"/span 2;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 3;text-align:right;");
        	cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
    	cellB.get(y).get(x).setText(testoc.getText());
    	cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+1));         
    	gPanel.getChildren().remove(cellB.get(y+2).get(x));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x+1));
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	gPanel.add(cellB.get(y).get(x), x, y, 2, 3);
        }
///////////////////////////////////////////////////////////////////// span 24        
        if(span_col.getSelectionModel().getSelectedIndex()==2&&span_row.getSelectionModel().getSelectedIndex()==4)
        {
        // The add call takes column, row, column span and row span, here 2 columns by 4 rows.
        if(alli_combo.getSelectionModel().getSelectedIndex()==1)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +"/span 2;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 4;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
        	cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
                              +"/span 2;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 4;text-align:left;");
        	cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
        	cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
    			              +"/span 2;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 4;text-align:right;");
        	cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
    	cellB.get(y).get(x).setText(testoc.getText());
    	cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+1));         
    	gPanel.getChildren().remove(cellB.get(y+2).get(x));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+3).get(x));
    	gPanel.getChildren().remove(cellB.get(y+3).get(x+1));
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	gPanel.add(cellB.get(y).get(x), x, y, 2, 4);
        }
////////////////////////////////////////////////////////////////////// span 31        
        if(span_col.getSelectionModel().getSelectedIndex()==3&&span_row.getSelectionModel().getSelectedIndex()==1)
        {
    	// Three columns, one row: the buttons at x+1 and x+2 of row y are removed.
    	if(alli_combo.getSelectionModel().getSelectedIndex()==1)
    	{
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +"/span 3;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+";");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
    	}
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +"/span 3;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+";text-align:left;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                     +"/span 3;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+";text-align:right;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
    	cellB.get(y).get(x).setText(testoc.getText());
    	cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	// Remove on a button that is no longer in gPanel returns false and changes nothing, and
    	// the overlap test has already kept cells from sharing any button.
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y).get(x+2));
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	gPanel.add(cellB.get(y).get(x), x, y, 3, 1);
        }
/////////////////////////////////////////////////////////// span 32        
        if(span_col.getSelectionModel().getSelectedIndex()==3&&span_row.getSelectionModel().getSelectedIndex()==2)
        {
    	// Three columns by two rows: six removals, then the add call with spans 3 and 2.
    	if(alli_combo.getSelectionModel().getSelectedIndex()==1)
    	{
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +"/span 3;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 2;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
    	}
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                        +"/span 3;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 2;text-align:left;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		             +"/span 3;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 2;text-align:right;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
    	cellB.get(y).get(x).setText(testoc.getText());
    	cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y).get(x+2));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+2));       
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	gPanel.add(cellB.get(y).get(x), x, y, 3, 2);
        }
//////////////////////////////////////////////////////////////////// span 33        
        if(span_col.getSelectionModel().getSelectedIndex()==3&&span_row.getSelectionModel().getSelectedIndex()==3)
        {
        // A 3 by 3 square covers nine buttons, and the top-left one is re-added over all of them.
        if(alli_combo.getSelectionModel().getSelectedIndex()==1)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                     +"/span 3;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 3;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                        +"/span 3;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 3;text-align:left;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                     +"/span 3;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 3;text-align:right;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
    	cellB.get(y).get(x).setText(testoc.getText());
    	cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y).get(x+2));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+2));       
    	gPanel.getChildren().remove(cellB.get(y+2).get(x));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x+2));
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	gPanel.add(cellB.get(y).get(x), x, y, 3, 3);
        }
///////////////////////////////////////////////////////////// span 34        
        if(span_col.getSelectionModel().getSelectedIndex()==3&&span_row.getSelectionModel().getSelectedIndex()==4)
        {
        // Three columns by four rows, the tallest of the three-column shapes; twelve buttons are
        // removed.
        if(alli_combo.getSelectionModel().getSelectedIndex()==1)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +"/span 3;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 4;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		             +"/span 3;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 4;text-align:left;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                     +"/span 3;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 4;text-align:right;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
    	cellB.get(y).get(x).setText(testoc.getText());
    	cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y).get(x+2));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+2));       
    	gPanel.getChildren().remove(cellB.get(y+2).get(x));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x+2));
    	gPanel.getChildren().remove(cellB.get(y+3).get(x));
    	gPanel.getChildren().remove(cellB.get(y+3).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+3).get(x+2));
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	gPanel.add(cellB.get(y).get(x), x, y, 3, 4);
        }
///////////////////////////////////////////////////////////// span 41
        if(span_col.getSelectionModel().getSelectedIndex()==4&&span_row.getSelectionModel().getSelectedIndex()==1)
        {
        // Four columns in one row: grid-column gets /span 4, so column 5 becomes
        // grid-column:5/span 4 and needs at least 8 columns.
        if(alli_combo.getSelectionModel().getSelectedIndex()==1)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +"/span 4;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+";");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +"/span 4;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+";text-align:left;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +"/span 4;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+";text-align:right;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
    	cellB.get(y).get(x).setText(testoc.getText());
    	cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y).get(x+2));
    	gPanel.getChildren().remove(cellB.get(y).get(x+3));
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	gPanel.add(cellB.get(y).get(x), x, y, 4, 1);
        }
//////////////////////////////////////////////////////////// span 42
        if(span_col.getSelectionModel().getSelectedIndex()==4&&span_row.getSelectionModel().getSelectedIndex()==2)
        {
        // Four columns by two rows removes eight buttons across rows y and y+1.
        if(alli_combo.getSelectionModel().getSelectedIndex()==1)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                      +"/span 4;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 2;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                        +"/span 4;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 2;text-align:left;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                    +"/span 4;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 2;text-align:right;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
    	cellB.get(y).get(x).setText(testoc.getText());
    	cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y).get(x+2));
    	gPanel.getChildren().remove(cellB.get(y).get(x+3));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+2));       
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+3));
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	gPanel.add(cellB.get(y).get(x), x, y, 4, 2);
        }
////////////////////////////////////////////////////////////// span 43
        if(span_col.getSelectionModel().getSelectedIndex()==4&&span_row.getSelectionModel().getSelectedIndex()==3)
        {
        // Four columns by three rows removes twelve buttons before the re-add.
        if(alli_combo.getSelectionModel().getSelectedIndex()==1)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
    			              +"/span 4;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 3;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                        +"/span 4;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 3;text-align:left;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                        +"/span 4;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 3;text-align:right;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
    	cellB.get(y).get(x).setText(testoc.getText());
    	cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y).get(x+2));
    	gPanel.getChildren().remove(cellB.get(y).get(x+3));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+2));       
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+3));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x+2));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x+3));
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	gPanel.add(cellB.get(y).get(x), x, y, 4, 3);
        }
////////////////////////////////////////////////////////////// span 44
        if(span_col.getSelectionModel().getSelectedIndex()==4&&span_row.getSelectionModel().getSelectedIndex()==4)
        {
        // The largest shape, 4 by 4, removes sixteen buttons, and the bound checks require it to
        // start no later than the fourth-last row and column.
        if(alli_combo.getSelectionModel().getSelectedIndex()==1)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                         +"/span 4;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 4;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_CENTER);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==2)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
		                        +"/span 4;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 4;text-align:left;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_LEFT);
        }
        if(alli_combo.getSelectionModel().getSelectedIndex()==3)
        {
    	    cell_style.add("border:1px dashed gray;background:"+sfondoc.getText()+";grid-column:"+numeroc.getSelectionModel().getSelectedIndex()
    			              +"/span 4;grid-row:"+numeror.getSelectionModel().getSelectedIndex()+"/span 4;text-align:right;");
    	    cellB.get(y).get(x).setAlignment(Pos.BASELINE_RIGHT);
        }
    	cellB.get(y).get(x).setText(testoc.getText());
    	cellB.get(y).get(x).getStyleClass().clear();
    	cellB.get(y).get(x).setStyle("-fx-text-fill:#000080;-fx-border-color:#000080;-fx-background-color:"
    		                                +sfondoc.getText()+";-fx-font-size:small;");
    	gPanel.getChildren().remove(cellB.get(y).get(x));
    	gPanel.getChildren().remove(cellB.get(y).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y).get(x+2));
    	gPanel.getChildren().remove(cellB.get(y).get(x+3));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+2));       
    	gPanel.getChildren().remove(cellB.get(y+1).get(x+3));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x+2));
    	gPanel.getChildren().remove(cellB.get(y+2).get(x+3));
    	gPanel.getChildren().remove(cellB.get(y+3).get(x));
    	gPanel.getChildren().remove(cellB.get(y+3).get(x+1));
    	gPanel.getChildren().remove(cellB.get(y+3).get(x+2));
    	gPanel.getChildren().remove(cellB.get(y+3).get(x+3));
    	cellB.get(y).get(x).setMaxWidth(Double.MAX_VALUE);
		cellB.get(y).get(x).setMaxHeight(Double.MAX_VALUE);
		GridPane.setFillWidth(cellB.get(y).get(x), true);
		GridPane.setFillHeight(cellB.get(y).get(x), true);
    	gPanel.add(cellB.get(y).get(x), x, y, 4, 4);
        }
        // Exactly one branch runs: the root is held on no, and index 0 was refused for every other
        // cell. With no, the click target is fond, the empty div at the end of the grid, and no
        // window markup is added.
        if(appro.getSelectionModel().getSelectedIndex()==1)
	    {
	    	cell_appro.add("fond");
		    appro_web.add("");
	    }
	    else if(appro.getSelectionModel().getSelectedIndex()==2)
	    {
	    	// The window id is the cell name plus _div, with spaces turned into underscores but
	    	// case kept. The same text is used for the div id and for the hideIt and enlargeIt
	    	// arguments below, so the script finds it.
	    	cell_appro.add(nomec.getText().replaceAll(" ","_")+"_div");
	    	String bibbi="";
	    	// Left puts the window in class bibbi1, 1 percent from the left edge; right uses
	    	// bibbi2 at 51 percent. Both are 48 percent wide in stile.css.
	    	if(finestra_dxsx.getSelectionModel().getSelectedIndex()==1){bibbi="bibbi1";}
	    	else if(finestra_dxsx.getSelectionModel().getSelectedIndex()==2){bibbi="bibbi2";}
		    // The window has a sticky title bar with the uppercased title and close and enlarge
		    // icons, then the window text as typed. That text includes any <br>, <b> and <img>
		    // tags added by the helper buttons.
		    String div_create="\n"
		              +"<div id=\""+nomec.getText().replaceAll(" ","_")+"_div\" class=\""+bibbi+"\">\n"+"<div class=\"title\">\n"
		              +titolo.getText().toUpperCase()+"\n"
		              +"<input type=\"image\" onclick=\"javascript:hideIt('"+
		              nomec.getText().replaceAll(" ","_")+"_div')\" src=\"imgs/close.png\"> \n"+
		              "<input type=\"image\" onclick=\"javascript:enlargeIt('"+
		              nomec.getText().replaceAll(" ","_")+"_div')\" src=\"imgs/enlarge.png\">\n"+  
		              "</div><br><br>\n"+
		              appro_text.getText()+"\r\n"+
		              "</div>\r\n";
		      appro_web.add(div_create);
		      // The icon tag is appended to testoc before cell_text is stored below, so it becomes
		      // part of the cell's text on the page.
		      testoc.setText(testoc.getText()+" <img src='imgs/finestra.png' style='vertical-align:bottom;' />");
		      // Resetting the side to its prompt makes the next cell with a window pick a side
		      // again.
		      finestra_dxsx.getSelectionModel().select(0);
	    }
	    // Cell names are lowercased with spaces turned into underscores. They become HTML ids and
	    // CSS selectors, so the duplicate check above compares the text in this same form.
	    cell_names.add(nomec.getText().toLowerCase().replaceAll(" ","_"));
	    // Line breaks are removed because the text is written into a double-quoted JavaScript
	    // string literal in codice.js, where salva escapes its quotes and backslashes. Breaks
	    // meant for the page are entered as <br> with the "a capo" buttons.
	    cell_text.add(testoc.getText().replaceAll("\n","").replaceAll("\r",""));
	    // Stored as the 1-based choice indices; the overlap test subtracts 1 to compare 0-based
	    // corners.
	    cell_row.add(numeror.getSelectionModel().getSelectedIndex());
	    cell_span_row.add(span_row.getSelectionModel().getSelectedIndex());
	    cell_col.add(numeroc.getSelectionModel().getSelectedIndex());
	    cell_span_col.add(span_col.getSelectionModel().getSelectedIndex());
	    // Each cell expects an audio file named after it, for example audio/rio_verde.mp3. salva
	    // creates an empty one at that path.
	    cell_audio.add("audio/"+nomec.getText().replaceAll(" ","_")+".mp3");
	    String div_create="";
	    // The root's div reacts to hover and click by itself: cleanButtons blanks the other cells
	    // and showAll reveals them all. Other cell divs are empty and get their behaviour from the
	    // listeners in codice.js.
	    if(cell_count==0)
	    {
	    	div_create="\n"
	    			  +"<div id=\""+nomec.getText().toLowerCase().replaceAll(" ","_")+"\""
	    	          +"  onmouseover=\"cleanButtons()\" onclick=\"showAll()\">"
	    			  +"</div>\n";
	    	// After the root, appro is enabled on its prompt, so each later cell must choose no or
	    	// yes explicitly.
	    	appro.setDisable(false);
	    	appro.getSelectionModel().select(0);
	    }
	    else
	    {
	    	div_create="\n"
	    	    	  +"<div id=\""+nomec.getText().toLowerCase().replaceAll(" ","_")+"\">"
	    	    	  +"</div>\n";
	    }
	    cell_web.add(div_create); 
	    // Unlocks the name field that anteprima locked for the root.
	    nomec.setEditable(true);
	    // cell_count counts the cells created. Zero means no cell exists yet: the next one becomes
	    // the root, and annulla has nothing to undo.
	    cell_count++;
	});
	immagine=new Button("immagine");
	Tooltip immagine_tip=new Tooltip("aggiunge una o più immagini alla finestra di approfondimento");
	immagine.setTooltip(immagine_tip);
	// Copies an image chosen by the user into the map's imgs folder and puts an <img> tag for it
	// at the start of the window text. It needs a cell name, cell text and window text first, and
	// the folder exists only after anteprima.
	immagine.setOnMouseClicked(e->
	{
		if(nomec.getText()==""||nomec.getText().length()==0)
		{
			showAlert("Attenzione! non hai ancora dato un nome alla cella!");
			nomec.requestFocus();
			return;
		}
		if(testoc.getText()==""||testoc.getText().length()==0)
		{
			showAlert("Attenzione! non hai ancora dato un nome alla cella!");
			testoc.requestFocus();
			return;
		}
		if(appro_text.getText()==""||appro_text.getText().length()==0)
		{
			showAlert("Attenzione! Aggiungi il testo della finestra di approfondimento, poi l' immagine!");
			appro_text.requestFocus();
			return;
		}
		// currentD is the working directory, under which anteprima created mappe/<name>/imgs.
		String currentD=System.getProperty("user.dir");
		chooser=new FileChooser();
		chooser.setTitle("seleziona l' immagine");
		File j=null;
		try
		{
			j=chooser.showOpenDialog(primaryStage);
			// If the dialog is cancelled, j is null and the stream constructor throws. The catch
			// prints it and returns without touching the text, as it does when the copy fails.
			FileInputStream in1=new FileInputStream(j);
			// The copy keeps the file's own name, so picking another file with the same name
			// replaces the earlier copy.
			FileOutputStream out1=new FileOutputStream(new File(currentD+"/mappe/"+nome.getText()+"/imgs",j.getName()));
			while(in1.available()!=0)
			{
				out1.write(in1.read());
			}
			in1.close();
			out1.close();
		}
			catch(Exception b){System.out.println(b.toString());return;}
		// dialog cancelled: nothing to insert
		if(j==null)
		{
			return;
		}
		String st=appro_text.getText();
		// The path is relative to the page, which sits next to the imgs folder. The .bibbi1 img
		// and .bibbi2 img rules in stile.css float the image beside the text at half width.
		String img_path="<img src=\"imgs/"+j.getName()+"\" />";
	    appro_text.setText(img_path+st);	
	});
	grassetto1=new Button("grassetto");
	Tooltip grassetto_tip=new Tooltip("seleziona il testo poi premi il pulsante perchè diventi in grassetto");
	grassetto1.setTooltip(grassetto_tip);
	grassetto2=new Button("grassetto");
	grassetto2.setTooltip(grassetto_tip);
	// Wraps the selected cell text in <b> tags. With nothing selected it only warns.
	grassetto1.setOnMouseClicked(e->
	{
		String y=testoc.getSelectedText();
		if(y==""||y==null||y.length()==0)
		{
			showAlert("Attenzione! Seleziona il testo che vuoi proporre in grassetto!");
			return;
		}
		testoc.replaceSelection("<b>"+y+"</b>");
		testoc.requestFocus();
	});
	// Works the same way on the window text.
	grassetto2.setOnMouseClicked(e->
	{
		String y=appro_text.getSelectedText();
		if(y==""||y==null||y.length()==0)
		{
			showAlert("Attenzione! Seleziona il testo che vuoi proporre in grassetto!");
			return;
		}
		appro_text.replaceSelection("<b>"+y+"</b>");
		appro_text.requestFocus();
	});
	pulisci=new Button("pulisci");
	Tooltip pulisci_tip=new Tooltip("pulisce i campi di testo del pannello a sinistra");
	pulisci.setTooltip(pulisci_tip);
	// Clears only the text fields of the editor. Colour, position, spans, the cells already made
	// and the map header are all kept.
	pulisci.setOnMouseClicked(e->
	{
		nomec.setText("");
		testoc.setText("");
		appro_text.setText("");
		titolo.setText("");
		nomec.requestFocus();
	});
	reset=new Button("rifai da capo");
	Tooltip reset_tip=new Tooltip("cancella tutti i dati inseriti e permette di creare una nuova mappa");
	reset.setTooltip(reset_tip);
	// Empties the header and editor fields and unlocks them. appro returns to no and disabled for
	// a new root.
	reset.setOnMouseClicked(e->
	{
		nome.setText("");
		nome.setEditable(true);
		if(nomec.getText()!=null)
		{nomec.setText("");}
		nomec.setEditable(true);
		numeroc.setDisable(false);
		numeror.setDisable(false);
		materia.setText("");
		materia.setEditable(true);
		autore.setText("");
		autore.setEditable(true);
		if(testoc.getText()!=null)
		{testoc.setText("");}
		if(appro_text.getText()!=null)
		{appro_text.setText("");}
		appro.getSelectionModel().select(1);
		appro.setDisable(true);
		// Before the first anteprima there is no grid or list to clear.
		if(gPanel==null){nome.requestFocus();return;}
		// Clears the preview grid and the per-cell lists so a new map can be built. cell_count
		// returns to 0, so the next cell created becomes a root again.
		gPanel.getChildren().clear();
		GridPane.clearConstraints(gPanel);
		// Selecting the prompts and enabling the size boxes lets the next anteprima take a new
		// grid size.
		n_cols.getSelectionModel().clearAndSelect(0);
		n_cols.setDisable(false);
		n_rows.getSelectionModel().clearAndSelect(0);
		n_rows.setDisable(false);
		// With cellB empty, crea_cella refuses to run until anteprima builds a new grid.
		cellB.clear();
		cell_names.clear();
		cell_text.clear();
		cell_style.clear();
		cell_row.clear();
		cell_span_row.clear();
		cell_col.clear();
		cell_span_col.clear();
		cell_appro.clear();
		cell_audio.clear();
		cell_count=0;
		nome.requestFocus();
	});
	salva=new Button("salva");
	Tooltip salva_tip=new Tooltip("salva tutti i dati e crea la mappa interattiva");
	salva.setTooltip(salva_tip);
	// Writes the page, stylesheet and script from the per-cell lists, copies the icons and creates
	// missing audio files. Each write has its own try block, so a failure is printed and the next
	// file is still attempted. Pressing it again rewrites all three files with the current cells.
	salva.setOnMouseClicked( e->
	{
		if((nome.getText()==""||nome.getText()==null||nome.getText().length()==0))
		{
			showAlert("Attenzione! Non hai ancora creato la mappa!");
			nome.requestFocus();
			return;
		}
	    // The stylesheet and script below refer to cell_names.get(0), the root, so at least one
	    // cell is needed.
	    if(cell_names.size()==0)
	    {
	    	showAlert("Attenzione! non hai ancora creato celle!");
	    	nomec.requestFocus();
	    	return;
	    }
    	// Angle brackets are stripped from the subject and author before they enter the header
    	// markup, so <i>Storia</i> becomes iStoria/i.
    	String mat=materia.getText().replaceAll("<","").replaceAll(">","");
	    String aut=autore.getText().replaceAll("<","").replaceAll(">","");
    	// The head loads code/codice.js and code/stile.css relative to the page. The header is a
    	// three-column grid holding a button, the subject and the author. #sound is where
    	// displayAudio places the audio element.
    	String web_start="<!DOCTYPE html>\n"
	                        +"<html>\n"
	    	                +"<head>\n"
	    	                +"<meta charset=\"UTF-8\">\n"
	    	                +"<title>"+nome.getText()+"</title>\n"
	                        +"<script src=\"code/codice.js\"></script>\n"
	                        +"<link rel=\"stylesheet\" href=\"code/stile.css\">\n"
	                        +"</head>\n"
	                        +"<body>\n"
	                        +"<div class=\"header\">\n"
	                        + "<div>\n<button onclick=\"javascript:window.location.href='"+
	    	                  "https://www.youtube.com/channel/UCexamplechannel00000000?sub_confirmation=1'\">\n"+
	    	                  "mappe interattive</button>\n"+
	    	                  "</div>\n"
	                        +"<div>"+mat+"</div>\n"
	                        +"<div>"+aut+"</div>\n"
	                        +"</div>\n"
	                        +"<div id=\"sound\"></div>\n";
	    // All window divs come before the grid container, in cell order; cells without a window
	    // add an empty string.
	    for(int d=0;d<cell_names.size();d++)
	    {
	    	web_start+=appro_web.get(d);
	    }
	    // Cell divs go inside .cdiv in creation order, root first. Where they appear depends on
	    // the grid-column and grid-row styles that the script applies from cells[i][2], not on
	    // this order.
	    String cdiv="<div class=\"cdiv\">\n";
	    for(int d=0;d<cell_names.size();d++)
	    {
	    	cdiv+=cell_web.get(d);
	    }
	    // The empty fond div comes last and is the click target of cells without a window.
	    String fond="\n<div id=\"fond\"></div>\n";
	    cdiv+=fond;
	    String web_end="</div>\n</body>\n</html>";
	    FileWriter web_writer;
		try 
		{
			// FileWriter replaces the page content. Closing the PrintWriter flushes and closes the
			// buffered writer and the file writer under it.
			web_writer=new FileWriter(webPage);
	    	BufferedWriter web_buffer=new BufferedWriter(web_writer);
	    	PrintWriter web_printer=new PrintWriter(web_buffer);
	    	web_printer.print(web_start+cdiv+web_end);
	    	web_printer.close();
		}
		catch(Exception evt)
		{
			System.out.println(evt.toString());
		}	
        // The stylesheet loads the copied font and gives the root id large bold text. .header
        // fills the top strip and .cdiv is a grid of equal columns. The count is n_cols index plus
        // 7, so index 1 gives 8. .bibbi1 and .bibbi2 are hidden pop-up panels on the left and
        // right halves. Two media queries shrink fonts and spacing below 1500 and 1100 pixels.
        String css="@charset \"UTF-8\";\n"
	                  +"@font-face \n"+"{ "
	                                  +"font-family: 'Montserrat';\n  "
                                      +"src: url('../font/Montserrat-Regular.ttf');\n"+"}"	    	      
                                      +"body, button\n"
                                      +"{ font-family:Montserrat;font-size:large;border-radius:5px;color:black;\t\n"+"}\n"
                                      +"table\n"
                                      +"{border-spacing: 5px;box-sizing:border-box;}\n"
                                      +"td,th \n"
                                      +"{border:1px dotted gray;border-radius:3px;padding:5px;box-sizing:border-box;}\n"
                                      +"#"+cell_names.get(0)+"\n"
                                      +"{\tfont-size:large;\n"
                                      +"  \tfont-weight:bold;\n"+"}"
                                      +".header\n"
                                      +"{\tposition:absolute;\n"
                                      +"\ttop:1%;\n"
                                      +"\tleft:0%;\n"
                                      +"\twidth:100%;\n"
                                      +"\theight:10%;\n"
                                      +"\tdisplay:grid;\n"
                                      +"\tgrid-template-columns:repeat(3,1fr);\n"
                                      +"\tgrid-template-rows: 1fr;\n"
                                      +"\ttext-align:center;\n"
                                      +"\tfont-size:large;\n"
                                      +"\tbox-sizing:border-box;\n"+"}\n"
                                      +".cdiv\n"
                                      +"{\tposition:absolute;\n"
                                      +"\ttop:10%;\n"
                                      +"\tleft:0%;\n"
                                      +"\twidth:100%;\n"
                                      +"\tdisplay:grid;\n"
                                      +"\tgrid-template-columns: repeat("+(n_cols.getSelectionModel().getSelectedIndex()+7)+",1fr);\n"
                                      +"\tgrid-template-rows: auto 1fr auto;\n"
                                      +"\tgrid-gap:30px;\n"
                                      +"\tbackground:transparent;\n"
                                      +" opacity:1;\n"
                                      +"\tpadding:10px;\n"
                                      +"\tbox-sizing:border-box;\t\n"
                                      +"\tcursor:pointer;\n"+"}\n"
                                      +".cdiv div\n"
                                      +"{\tborder-width:0px;\n"
                                      +"\tborder-radius:5px;\n"
                                      +"\theight:auto;\n"
                                      +"\tmin-height:30px;\n"
                                      +"\tmax-height:800px;\n"
                                      +"\tbox-sizing:border-box;\n"
                                      +"\ttext-align:center;\n"
                                      +"\toverflow:auto;\n"
                                      +"\tfont-size:medium;\n"
                                      +"\tpadding:3px;\n"+"}\n"
                                      +".title\n"
                                      +"{  \tbackground:#eeeeee;\n"
                                      +"\topacity:0.9;\n"
                                      +"\tposition: -webkit-sticky;\n"
                                      +" position: sticky;\n"
                                      +"\ttop: 0;\n"
                                      +"\tleft:25%;\n"
                                      +"\twidth:50%;\n"
                                      +"\theight:4%;\n"
                                      +"\tfont-weight:bold;\n"
                                      +"\tborder-radius:5px;\n"
                                      +"\tborder-style:dotted;\n"
                                      +"\tborder-width:1px;\n"
                                      +"\tborder-color:#283544;\n"
                                      +"\tpadding:3px;\n"
                                      +"\ttext-align:center;\n"+"}\n"
                                      +".bibbi1\n"
                                      +"{\tbackground:white;\n"
                                      +"\tdisplay:none;\n"
                                      +"\tposition:absolute;\n"
                                      +"\ttop:20%;\n"
                                      +"\tleft:1%;\n"
                                      +"\twidth:48%;\n"
                                      +"\theight:auto;\n"
                                      +"\tmax-height:70%;\n"
                                      +"\tpadding:5px;\n"
                                      +"\toverflow:auto;\n"
                                      +"\tbox-sizing: border-box;\n"
                                      +"\tborder-radius:5px;\n"
                                      +"\tborder-style:solid;\n"
                                      +"\tborder-width:1px;\n"
                                      +"\tborder-color:#283544;\n"
                                      +"\tbox-shadow: 5px 5px #cccccc;\n"
                                      +" z-index:2;\n"+"}\n"
                                      +".bibbi2\n"
                                      +"{\tbackground:white;\n"
                                      +"\tdisplay:none;\n"
                                      +"\tposition:absolute;\n"
                                      +"\ttop:20%;\n"
                                      +"\tleft:51%;\n"
                                      +"\twidth:48%;\n"
                                      +"\theight:auto;\n"
                                      +"\tmax-height:70%;\n"
                                      +"\tpadding:5px;\n"
                                      +"\toverflow:auto;\n"
                                      +"\tbox-sizing: border-box;\n"
                                      +"\tborder-radius:5px;\n"
                                      +"\tborder-style:solid;\n"
                                      +"\tborder-width:1px;\n"
                                      +"\tborder-color:#283544;\n"
                                      +"\tbox-shadow: 5px 5px #cccccc;\n"
                                      +" z-index:2;\n"+"}"
                                      +".bibbi1 img\n"
                                      +"{\tfloat:right;\n"
                                      +"\tmargin:20px;\n"
                                      +"    width:50%;\n"
                                      +"    border-radius:5px;\n"+"}\n"
                                      +".bibbi2 img\n"
                                      +"{\tfloat:left;\n"
                                      +"\tmargin:20px;\n"
                                      +"    width:50%;\n"
                                      +"    border-radius:5px;\n"+"}\n"
                                      +"@media only screen and (max-width:1500px)\n"
                                      +"{"+"\tbody, div, button\n"
                                      +"\t{\tfont-size:small;\t\n"+"\t}\n"
                                      +"\t.cdiv \n"
                	                  +"    {\tfont-size:small;\n"
                	                  +"    \tpadding:2px;\n"
                	                  +"      \tgrid-gap:3px;\n"+"    }\n"
                                      +"    .cdiv div\n"
                	                  +"    {\tfont-size:small;\n"
                                      +"        padding:1px;  \n"
                                      +"        height:20px;      \n"+"    }\n"
                                      +"  \t.header\n"
                                      +"  \t{\tfont-size:small;\n"
                                      +"  \t\theight:4% ;\n"
                                      +"        padding:1px;    \n"+"  \t}\n"	
                                      +"  \t.bibbi1,.bibbi2\n"
                                      +"  \t{\tfont-size:small;\n"
                                      +"  \t\tpadding:1px;\n"+"  \t}\n"
                                      +"  \t.bibbi1,.bibbi2 img\n"
                                      +"  \t{\tmargin:3px;\n"+"  \t}\n" 
                                      +"  \t#"+cell_names.get(0)+"\n"
	    		                      +"  \t{\tfont-size:small;\n"
	    		                      +"  \t\tfont-weight:normal;\n"+"  \t}  \n"
                                      +"}\n"
	                                  +"@media only screen and (max-width:1100px)\n"
	                                  +"{\tbody, div, button\n"
	    		                      +"\t{\tfont-size:x-small;\t\n"+"\t}\n"
	    		                      +"\t.cdiv \n"
                	                  +"    {\tfont-size:x-small;\n"
                	                  +"    \tpadding:1px;\n"
                	                  +"      \tgrid-gap:1px;      \t\n"+"    }\n"
                                      +"    .cdiv div\n"
                	                  +"    {\tfont-size:x-small;\n"
                                      +"        padding:1px;\n"
                                      +"        height:15px;\n"
                                      +"        \n"+"    }\n"
                                      +"  \t.header\n"
                                      +"  \t{\tfont-size:x-small;\n"
                                      +"  \t\theight:4% ;\n"
                                      +"        padding:1px;    \n"+"  \t}\n"	
                                      +"  \t.bibbi1,.bibbi2\n"
                                      +"  \t{\tfont-size:x-small;\n"
                                      +"  \t\tpadding:1px;\n"+"  \t}\n"	  
	    		                      +"  \t#"+cell_names.get(0)+"\n"
	    		                      +"  \t{\tfont-size:x-small;\n"
	    		                      +"  \t\tfont-weight:normal;\n"+"  \t}  \n"
	                                  +"}";
        FileWriter style_writer;
		try 
		{
			// Replaces stile.css with the text above; an error is printed and the script is still
			// written.
			style_writer=new FileWriter(stile);
	    	BufferedWriter style_buffer=new BufferedWriter(style_writer);
	    	PrintWriter style_printer=new PrintWriter(style_buffer);
	    	style_printer.print(css);
	    	style_printer.close();
		}
	    catch(Exception evt)
	    {
	    	System.out.println(evt.toString());
	    }
	    // cells is a JavaScript array with one entry per cell in creation order. Each entry holds
	    // the name (the element id), the text, the CSS, the click target id and the audio path, so
	    // the script reads them as cells[i][0] to cells[i][4].
	    String js="var cells=\n"+"[\n";
	    int b=cell_names.size();
	    for(int k=0;k<b;k++)
		{
			// Only the text is escaped, and backslashes go before quotes. With say "hi" \o, that
			// gives say \"hi\" \\o. Doing quotes first would double the backslashes just added and
			// end the string early.
			js+="[\""
						       +cell_names.get(k).toLowerCase()+"\",\""
				               +cell_text.get(k).replace("\\","\\\\").replace("\"","\\\"")+"\",\""
				               +cell_style.get(k)+"\",\""
				               +cell_appro.get(k)+"\",\""
				               +cell_audio.get(k)+"\""+"],\n";
		}
		// The final fond entry gives the last real cell an entry at i+1, which the hover handlers
		// style. It also lets cleanButtons read cells[1] when only the root exists.
		js+="[\"fond\",\"\",\"border-width:0px;background:#ffffff\",\"fond\",\"\"],\n" ;
		// A single trailing comma before the closing bracket is allowed in a JavaScript array
		// literal and adds no element.
		js+="];\n";
		// len includes the fond entry. On load, every entry but the root gets its style on a white
		// background and no text, and the root shows its text. cleanButtons, run on root hover,
		// blanks every cell, shades the root and dashes the second entry's border. showAll, run on
		// root click, applies every cell's style and text.
		js+="var len = cells.length;\t\n"
	                        +"function cleanButtons()\n"+"{"
	                                                   +"\tlet y=document.getElementById(cells[0][0]);\n"
                                                       +"\tlet h=document.getElementById(cells[1][0]);\n"
                                                       +"\tfor (let b=0;b<len;b++)\n"
                                                       +"\t{\tdocument.getElementById(cells[b][0]).style.background=\"white\";\n"
                                                       +"\t\tdocument.getElementById(cells[b][0]).innerHTML=\"\";\n"
                                                       +"\t}\n"
                                                       +"\ty.style.background=\"#dddddd\";\n"
                                                       +"\ty.style.boxShadow=\"10px 10px 10px 10px lightgray\";\n"
                                                       +"\th.style.border=\"1px dashed gray\";\n"
                                                       +"\tdocument.getElementById(\"fond\").style.display=\"none\";\n"+"}\t\n" 
                         +"function showAll()\n"+"{"
                                                   +"\tfor(let i=0;i<len;i++)\n"
                                                   +"\t{\tlet k = document.getElementById(cells[i][0]);\n"
                                                   +"\t\tk.style=cells[i][2];\n"
                                                   +"\t\tk.innerHTML=cells[i][1];\t\t\t\t\n"+"\t}\t\n"
                                                   +"\tdocument.getElementById(\"fond\").style.display=\"none\";\t\n"+"}\n"      
                         +"window.onload = function ()\n"+"{"
                                                   +"\tfor (let g=1;g<len;g++)\n"
                                                   +"\t{\tlet k=document.getElementById(cells[g][0]);\n"
                                                   +"\t\tk.style=cells[g][2];\n"
                                                   +"\t\tk.style.background=\"#ffffff\";\n"+"\t}\n"
                                                   +"\tdocument.getElementById(\"fond\").style.border=\"0px solid white\";\n"
                                                   +"\tdocument.getElementById(\""+cell_names.get(0)+"\").innerHTML=cells[0][1];\n"
                                                   +"\tdocument.getElementById(\""+cell_names.get(0)+"\").style=cells[0][2];\n"
                                                   +"\tdocument.addEventListener(\"mouseover\",eventOver);\t\n"
                                                   +"\tfunction eventOver(e)\n"+"\t{"
                                                   +"\tfor(let i=0;i<len;i++)\n"+"\t\t{"
                                                   +"\tlet k = document.getElementById(cells[i][0]);\n"
                                                   +"\t\t\tif (k==e.target)\n"+"\t\t\t{"
                                                   +"\tk.style=cells[i][2];\n"
                                                   +"\t\t\t\tk.style.borderWidth=\"0px\";\n"
                                                   +"\t\t\t\tk.style.boxShadow=\"10px 10px 10px 10px lightgray\";\t\n"
                                                   +"\t\t\t\tk.innerHTML=cells[i][1];\n"
                                                   +"\t\t\t\tdocument.getElementById(cells[i+1][0]).style=cells[i+1][2];\n"
                                                   +"\t\t\t\tdocument.getElementById(\"fond\").style.display=\"none\";\n"
                                                   +"\t\t\t\tdisplayAudio(cells[i][4]);\n"+"\t\t\t}\t\t\t\n"+"\t\t}\t\t\n"+"\t}\n"
                                                   +"\tdocument.addEventListener(\"mouseout\",eventOut);\t\n"
                                                   +"\tfunction eventOut(e)\n"+"\t{"
                                                   +"\tfor(let i=0;i<len;i++)\n"+"\t\t{"
                                                   +"\tlet k = document.getElementById(cells[i][0]);\n"
                                                   +"\t\t\tif (k==e.target)\n"+"\t\t\t{"
                                                   +"\tk.style=cells[i][2];\n"
                                                   +"\t\t\t\tk.style.boxShadow=\"0px 0px 0px 0px gray\";\n"
                                                   +"\t\t\t\tdocument.getElementById(cells[i+1][0]).style.border=\"1px dashed gray\";\n"+"\t\t\t}\t\n"
                                                   +"\t\t}\t\t\n"+"\t}\n"
                                                   +"\tdocument.addEventListener(\"click\",eventClick);\t\n"
                                                   +"\tfunction eventClick(e)\n"+"\t{"
                                                   +"\tfor(let i=1;i<len;i++)\n"+"\t\t{"
                                                   +"\tlet k = document.getElementById(cells[i][0]);\n"
                                                   +"\t\t\tif (k==e.target)\n"+"\t\t\t{"
                                                   +"\tif (document.getElementById(cells[i][3]).style.display==\"block\")\n"+"\t\t\t\t{"
                                                   +"\tdocument.getElementById(cells[i][3]).style.display=\"none\";\n"+"\t\t\t\t}\n"
                                                   +"\t\t\t\telse\n"+"\t\t\t\t{"
                                                   +"\tdocument.getElementById(cells[i][3]).style.display=\"block\"\n"+"\t\t\t\t}\n"+"\t\t\t}\n"+"\t\t}\t\n"
                                                   +"\t\tdocument.getElementById(\"fond\").style.display=\"none\";\t\n"+"\t}\n"+"return;\n"+"}\n"  
                         +"function displayAudio(audio)\n"+"{"
    	                                           +"\tlet blob=\"<audio controls autoplay hidden>\"+\n"
                                                   +"\t\"<source src='\"+audio+\"' type='audio/ogg'>\"+\n"
                                                   +"\t\"<source src='\"+audio+\"' type='audio/mpeg'>\"+\t\n"
                                                   +"\t\"Your browser does not support the audio element.</audio>\";\n"
                                                   +"\tdocument.getElementById(\"sound\").innerHTML=blob;\t\n"+"}\n"
                         +"let dim = false;\n"
                         +"const BIBBI_WIDTH = \"48%\";\n"
                         +"const BIBBI_TOP = \"20%\"\n"
                         +"const BIBBI1_LEFT = \"1%\";\n"
                         +"const BIBBI2_LEFT = \"51%\";\n"
                         +"const BIBBI_MAX_HEIGTH = \"70%\";\n"
                         +"const BIBBI_ENLARGE_WIDTH = \"98%\";\n"
                         +"const BIBBI_ENLARGE_HEIGTH = \"85%\";\n"
                         +"const BIBBI_ENLARGE_TOP = \"10%\";\n"
                         +"function hideIt(qc)\n"+"{  "
                                                   +" let bibbis1=document.getElementsByClassName(\"bibbi1\");\n"
                	                               +"    let k=bibbis1.length;\n"
                	                               +"    let bibbis2=document.getElementsByClassName(\"bibbi2\");\n"
                	                               +"    let h=bibbis2.length;\n"
                	                               +"    for(let a=0;a<k;a++)\n"+"    {"
                	                               +"\tbibbis1[a].style.display=\"none\";\n"+"    }\n"
                	                               +"    for(let b=0;b<h;b++)\n"+"    {"
                	                               +"\tbibbis2[b].style.display=\"none\";\n"+"    }\n"
                	                               +"\t\n"
                                                   +"\tif(document.getElementById(qc).getAttribute('class')==\"bibbi1\")\n"+"    {"
                	                               +"\tdocument.getElementById(qc).style.top = BIBBI_TOP;\n"
                                                   +"\t\tdocument.getElementById(qc).style.left = BIBBI1_LEFT;\n"
                                                   +"\t    document.getElementById(qc).style.width = BIBBI_WIDTH;\n"
                                                   +"\t    document.getElementById(qc).style.maxHeight = BIBBI_MAX_HEIGTH;\n"+"\t}\n"
                	                               +"    else\n"+"    {"
                	                               +"\tdocument.getElementById(qc).style.top = BIBBI_TOP;\n"
                                                   +"\t\tdocument.getElementById(qc).style.left = BIBBI2_LEFT;\n"
                	                               +"    \tdocument.getElementById(qc).style.width = BIBBI_WIDTH;\n"
                                                   +"    \tdocument.getElementById(qc).style.maxHeight = BIBBI_MAX_HEIGTH;\n"+"    }\n"
                	                               +"\tdocument.getElementById(qc).style.display = \"none\";\n"
                	                               +"\tdim=false;\t\n"+"}\n"
                         +"function enlargeIt(div)\n"+"{"
                                                   +"\tif(dim==true)\n"+"\t{"
                	                               +"\tif(document.getElementById(div).getAttribute(\"class\")==\"bibbi1\")\n"+"\t\t{"
                	                               +"\tdocument.getElementById(div).style.width=BIBBI_WIDTH;\n"
                	                               +"\t\t\tdocument.getElementById(div).style.height=\"auto\";\n"
                	                               +"\t\t\tdocument.getElementById(div).style.left=BIBBI1_LEFT;\n"
                	                               +"\t\t\tdocument.getElementById(div).style.top=BIBBI_TOP;\n"
                	                               +"\t\t  \tdocument.getElementById(div).style.maxHeight=BIBBI_MAX_HEIGTH;\n"
                	                               +"\t\t\tdim=false;\n"+"\t\t}\n"
                                                   +"\t\telse if(document.getElementById(div).getAttribute(\"class\")==\"bibbi2\") \n"+"\t\t{"
                                                   +"\tdocument.getElementById(div).style.width=BIBBI_WIDTH;\n"
                                                   +"\t\t\tdocument.getElementById(div).style.height=\"auto\";\n"
                                                   +"\t\t\tdocument.getElementById(div).style.left=BIBBI2_LEFT;\n"
                                                   +"\t\t\tdocument.getElementById(div).style.top=BIBBI_TOP;\n"
                                                   +"\t\t  \tdocument.getElementById(div).style.maxHeight=BIBBI_MAX_HEIGTH;\n"
                                                   +"\t\t\tdim=false;\n"+"\t\t}\n"+"\t}\n"
                                                   +"\telse if(dim==false)\n"+"\t{"
                                                   +"\tdocument.getElementById(div).style.width=BIBBI_ENLARGE_WIDTH;\n"
                                                   +"\t\tdocument.getElementById(div).style.height=\"auto\";\n"
                                                   +"\t\tdocument.getElementById(div).style.left=BIBBI1_LEFT;\n"
                                                   +"\t\tdocument.getElementById(div).style.top=BIBBI_ENLARGE_TOP;\n"
                                                   +"\t\tdocument.getElementById(div).style.maxHeight=BIBBI_ENLARGE_HEIGTH;\n"
                                                   +"\t\tdim=true;\n"+"\t}\t\t\n"+"}";
        FileWriter js_writer;
        try 
	    {
	    	// In the script, hovering a cell shows its styled text with a shadow, styles the next
	    	// entry and plays its audio through displayAudio. Clicking any cell but the root
	    	// switches its target element between block and none. hideIt hides every pop-up and
	    	// restores the given one's normal size. enlargeIt switches a pop-up between that size
	    	// and a near full-page one, tracked in dim.
	    	js_writer=new FileWriter(codice);
	    	BufferedWriter js_buffer=new BufferedWriter(js_writer);
	    	PrintWriter js_printer=new PrintWriter(js_buffer);
	    	js_printer.print(js);
	    	js_printer.close();
	    } 
	    catch(Exception evt)
	    {
	    	System.out.println(evt.toString());
	    }
	    // The window markup refers to imgs/close.png, imgs/enlarge.png and imgs/finestra.png next
	    // to the page, so the icons are copied there from imgs in the working directory.
	    close=new File("imgs/close.png");
	    enlarge=new File("imgs/enlarge.png");
	    finestra=new File("imgs/finestra.png");
	    String currentD=System.getProperty("user.dir");
	    try
		{
			FileInputStream in1=new FileInputStream(close);
			FileInputStream in2=new FileInputStream(enlarge);
			FileInputStream in3=new FileInputStream(finestra);
			FileOutputStream out1=new FileOutputStream(new File(currentD+"/mappe/"+nome.getText()+"/imgs",close.getName()));
			FileOutputStream out2=new FileOutputStream(new File(currentD+"/mappe/"+nome.getText()+"/imgs",enlarge.getName()));
	    	FileOutputStream out3=new FileOutputStream(new File(currentD+"/mappe/"+nome.getText()+"/imgs",finestra.getName()));
			// Each icon is copied one byte per call while available reports data, and any earlier
			// copy is replaced.
			while(in1.available()!=0)
			{
				out1.write(in1.read());
			}
			while(in2.available()!=0)
			{
				out2.write(in2.read());
			}
			while(in3.available()!=0)
			{
				out3.write(in3.read());
			}
			in1.close();
			in2.close();
			in3.close();
			out1.close();
			out2.close();
			out3.close();
		}
		catch(Exception evt)
		{System.out.println(evt.toString());}	
	    File h;
		// Creates an empty file at each cell's audio path. createNewFile does nothing when the
		// file exists, so an audio file already placed there is kept.
		for (int d=0;d<cell_names.size();d++)
		{
		    if(cell_names.get(d)!=null)
		    {
		    h=new File(System.getProperty("user.dir")+"/mappe/"+nome.getText()+"/"+cell_audio.get(d));
		    try 
	    	{h.createNewFile();}
	    	catch (IOException evt) 
	    	{evt.printStackTrace();}
		    }
		}
	});
	tutorial=new Button("tutorial");
	Tooltip tutorial_tip=new Tooltip("apre la pagina tutorial");
	tutorial.setTooltip(tutorial_tip);
	tutorial.setOnMouseClicked(e->
	{
		// Opens the local tutorial page, resolved against the working directory, through the
		// host's default handler.
		File tutorial=new File("tutorial/tutorial.html");
		getHostServices().showDocument(tutorial.toURI().toString());
	});
	esempi=new Button("esempi");
	Tooltip esempi_tip=new Tooltip("esempi da Youtube");
	esempi.setTooltip(esempi_tip);
	esempi.setOnMouseClicked(e->
	{
		// Opens an online example playlist in the browser.
		getHostServices().showDocument("https://www.youtube.com/playlist?list=PLexampleplaylist0000000000");
	});
	// Header row, left to right: logo, name, subject, author, column and row counts and anteprima,
	// in grid columns 1 to 7.
	hPanel.add(new ImageView(image),1,0);
	hPanel.add(nome,2,0);
	hPanel.add(materia,3,0);   
	hPanel.add(autore,4,0);
	hPanel.add(n_cols,5,0);
	hPanel.add(n_rows,6,0);
	hPanel.add(anteprima,7,0);
	borderPane.setTop(hPanel);
	Node[] hnodes={new ImageView(image),nome,materia,autore,n_cols,n_rows,anteprima};
	for(int a=0;a<hnodes.length;a++)
	{
		GridPane.setHalignment(hnodes[a], HPos.CENTER);
	}
	// Columns 0 and 1 hold the name, the text areas and the window title and side. Column 2 holds
	// the colour, formatting and image buttons, and column 3 the placement choices and the create,
	// undo and clear buttons. testoc and appro_text each span two columns and three rows.
	lPanel.add(nomec,0,0);
	lPanel.add(colorec,2,0);
	lPanel.add(sfondoc,2,1);
	lPanel.add(acapo1,2,2);
	lPanel.add(testoc,0,1,2,3);
	lPanel.add(alli_combo,1,0);
	lPanel.add(grassetto1,2,3);
	lPanel.add(numeror,3,2);
	lPanel.add(span_row,3,3);
	lPanel.add(numeroc,3,0);
	lPanel.add(span_col,3,1);
	lPanel.add(finestra_dxsx,1,4);
	lPanel.add(titolo,0,4);
	lPanel.add(appro,2,4);
	lPanel.add(appro_text,0,5,2,3);
	lPanel.add(crea_cella,3,4);
	lPanel.add(annulla,3,5);
	lPanel.add(pulisci,3,6);
	lPanel.add(immagine,2,5);
	lPanel.add(acapo2,2,6);
	lPanel.add(grassetto2,2,7);
	// NEGATIVE_INFINITY is the value of Region.USE_PREF_SIZE, so the editor panel never grows past
	// its preferred size.
	lPanel.setMaxSize(Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY);
	Node[] lnodes= {appro,nomec,colorec,sfondoc,testoc,grassetto1,grassetto2,acapo1,acapo2,alli_combo,numeroc,numeror,
			span_col,span_row,appro_text,titolo,immagine,finestra_dxsx,annulla,pulisci};
	// Centres the listed editor controls horizontally inside their grid cells.
	for(int a=0;a<lnodes.length;a++)
	{
		GridPane.setHalignment(lnodes[a],HPos.CENTER);
	}
	// Bottom row, left to right: reset, tutorial, esempi, salva and apri.
	bPanel.add(reset,0,0);
	bPanel.add(tutorial,1,0);
	bPanel.add(esempi,2,0);
	bPanel.add(salva,3,0);
	bPanel.add(apri,4,0);
	// The stage fills the primary screen's visual bounds, the part not taken by system bars.
	Rectangle2D primaryScreenBounds=Screen.getPrimary().getVisualBounds();
	primaryStage.setX(primaryScreenBounds.getMinX());
	primaryStage.setY(primaryScreenBounds.getMinY());
	primaryStage.setWidth(primaryScreenBounds.getWidth());
	primaryStage.setHeight(primaryScreenBounds.getHeight());
	// w picks a spacing tier: above 1800, 1500 to 1800, 1200 to 1500, 900 to 1200, or below 900,
	// with strict bounds. A 1920-pixel-wide screen gets the widest gaps and the main-root class.
	double w= primaryScreenBounds.getWidth()-primaryScreenBounds.getMinX();
	if (w>1800)
	{
	    // Each tier adds one style class that the stylesheet loaded below can match, and sets gaps
	    // and padding for the three panels.
	    borderPane.getStyleClass().add("main-root");
    	hPanel.setPadding(new Insets(3,10,3,10));
    	hPanel.setHgap(100);
    	hPanel.setVgap(5);
    	lPanel.setPadding(new Insets (5,20,5,20));
    	lPanel.setVgap(70);
    	lPanel.setHgap(50);
    	bPanel.setPadding(new Insets(5,200,5,200));
    	bPanel.setHgap(200);
    	bPanel.setVgap(2);
	}
	if (w>1500&&w<1800)
	{
	    borderPane.getStyleClass().add("main-root2");
    	hPanel.setPadding(new Insets(2,5,2,5));
    	hPanel.setHgap(70);
    	hPanel.setVgap(2);
    	lPanel.setPadding(new Insets(10,10,10,10));
    	lPanel.setVgap(40);
    	lPanel.setHgap(30);
    	bPanel.setPadding(new Insets(3,100,3,100));
    	bPanel.setHgap(200);
    	bPanel.setVgap(2);
	}
	if (w>1200&&w<1500)
	{
		borderPane.getStyleClass().add("main-root3");
    	hPanel.setPadding(new Insets (2,3,2,3));
    	hPanel.setHgap(50);
    	hPanel.setVgap(1);
    	lPanel.setPadding(new Insets(5,5,5,5));
    	lPanel.setVgap(25);
    	lPanel.setHgap(20);
    	bPanel.setPadding(new Insets(2,50,2,50));
    	bPanel.setHgap(120);
    	bPanel.setVgap(1);
	}
	if (w>900&&w<1200)
	{
		borderPane.getStyleClass().add("main-root4");
    	hPanel.setPadding(new Insets(1,2,1,2));
    	hPanel.setHgap(20);
    	hPanel.setVgap(1);
    	lPanel.setPadding(new Insets(2,2,2,2));
    	lPanel.setVgap(20);
    	lPanel.setHgap(10);
    	bPanel.setPadding(new Insets(1,20,1,20));
    	bPanel.setHgap(80);
    	bPanel.setVgap(1);
	}
	if (w<900)
	{
		borderPane.getStyleClass().add("main-root5");
    	hPanel.setPadding(new Insets(1,1,1,1));
    	hPanel.setHgap(5);
    	hPanel.setVgap(1);
    	lPanel.setPadding(new Insets(1,1,1,1));
    	lPanel.setVgap(5);
    	lPanel.setHgap(5);
    	bPanel.setPadding(new Insets(5,100,5,100));
    	bPanel.setHgap(20);
    	bPanel.setVgap(2);
	}
	// rPanel is assigned only in anteprima, so at startup the centre holds nothing until anteprima
	// puts gPanel there.
	borderPane.setCenter(rPanel);
	borderPane.setLeft(lPanel);
	borderPane.setBottom(bPanel);
	Scene scene=new Scene(borderPane);
	primaryStage.setScene(scene);
	primaryStage.sizeToScene();
	// application.css is looked up next to this class on the class path and applies to the whole
	// scene.
	scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
	// Binding the root's preferred size to the scene makes the layout follow window resizes.
	borderPane.prefWidthProperty().bind(scene.widthProperty());
	borderPane.prefHeightProperty().bind(scene.heightProperty());
	primaryStage.show();
}
/**
 * Shows a modal warning titled Errore with the given text and waits until it is closed. The
 * calling handler then resumes, and in this class it always returns right after.
 */
public void showAlert(String b)
{
	Alert alert=new Alert(Alert.AlertType.WARNING);
	alert.setTitle("Errore");
	alert.setHeaderText(null);
	alert.setContentText(b);
	alert.showAndWait();
}
/**
 * A small window for picking a cell background. As an inner class it writes the editor's colorS
 * and sfondoc fields directly, and each colorec click calls start with a fresh Stage.
 */
class colorPicker extends Application
{ 
	public void start(Stage stage) 
	{
        // Starts on white. The circle previews whatever colour is chosen.
        ColorPicker colorPicker1 = new ColorPicker(Color.WHITE);
        Circle circle = new Circle(50);
        circle.setFill(colorPicker1.getValue());
        // colorS starts as the white shown and changes with the picker value.
        colorS="#ffffff";
        colorPicker1.setOnAction(new EventHandler<ActionEvent>() 
        {
			@Override
			public void handle(ActionEvent event) 
			{
				// Color.toString gives 0xrrggbbaa, for example 0xff0000ff for red. Dropping the 0x
				// prefix and the two alpha digits leaves #ff0000, the form used in the preview
				// style and the page CSS.
				circle.setFill(colorPicker1.getValue());
				Color col=colorPicker1.getValue();
    		    colorS=col.toString().substring(2);
    		    colorS="#"+colorS.substring(0,colorS.length()-2);	
			}
		});
        Button getCol=new Button("OK");
        getCol.setPrefWidth(200);
        getCol.setOnMouseClicked(e->
        {
        	// Copies the last colour into the main editor's background field and closes the
        	// window.
        	sfondoc.setText(colorS);
        	stage.close();
        });
        AnchorPane root = new AnchorPane(circle,colorPicker1,getCol);
        root.getStyleClass().add("main-root");
        root.setPadding( new Insets(10) );
        AnchorPane.setLeftAnchor(circle, 0d);
        AnchorPane.setTopAnchor(circle, 10d);
        AnchorPane.setLeftAnchor(colorPicker1, 150d);
        AnchorPane.setTopAnchor(colorPicker1, 30d);
        AnchorPane.setLeftAnchor(getCol, 50d);
        AnchorPane.setTopAnchor(getCol, 200d);
        Scene scene = new Scene(root, 400, 300);
        // Uses the same stylesheet as the main window, so the main-root class can style this
        // window too.
        scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
        stage.setTitle("Borumir pannello colori dello sfondo");
        stage.setScene(scene);
        stage.show();
    }	
}
}
