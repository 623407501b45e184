/*
 * Drives the map editor end to end through TestFX. Each test starts the real application on the
 * test stage and fills fields through helpers that find controls by prompt text, tooltip or button
 * label. It then checks alerts, grid buttons and the files written under the mappe folder. The
 * helpers build on each other: mappa fills the header and presses anteprima, cella fills the left
 * panel (colour included) and presses crea cella, and avviso reads and closes an alert. Each map
 * name a test uses is recorded in mappe so the after-each hook can delete its folder.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.testfx.framework.junit5.ApplicationTest;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Control;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

/**
 * Starts the real program headless and uses it as a teacher would: buttons are clicked by their
 * text, fields are found by prompt text, choice boxes by their tooltip.
 */
public class BorumirTest extends ApplicationTest
{
/**
 * Kept so a test can read the window title the application sets.
 */
private Stage stage;
/**
 * Map folder names to delete after the test; JUnit 5 makes a new instance per test, so the list
 * starts empty each time.
 */
private final List<String> mappe=new ArrayList<String>();

@Override
public void start(Stage stage)
{
	this.stage=stage;
	// The application builds its UI on TestFX's stage, so the real interface is under test.
	new Borumir().start(stage);
}

@AfterEach
void cancellaMappe() throws IOException
{
	for(String m:mappe)
	{
		Path p=Path.of("mappe",m);
		// A name can be recorded before anteprima succeeds, so the folder may not exist, and
		// Files.walk throws on a missing path.
		if(Files.exists(p))
		{
			try(Stream<Path> s=Files.walk(p))
			{
				// Reverse order visits children before their parent, so each directory is empty
				// when File.delete reaches it.
				s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}

private TextInputControl campo(String prompt)
{
	return lookup((Node n)->n instanceof TextInputControl&&prompt.equals(((TextInputControl) n).getPromptText()))
			.queryAs(TextInputControl.class);
}

@SuppressWarnings("unchecked")
private ChoiceBox<String> scelta(String tooltip)
{
	// The null check comes first because getText on a missing tooltip would throw.
	return lookup((Node n)->n instanceof ChoiceBox&&((Control) n).getTooltip()!=null
			&&tooltip.equals(((Control) n).getTooltip().getText())).queryAs(ChoiceBox.class);
}

private void scrivi(String prompt,String testo)
{
	TextInputControl c=campo(prompt);
	// Runs on the FX thread; setText changes the text without any key events.
	interact(()->c.setText(testo));
}

private void scegli(String tooltip,String voce)
{
	ChoiceBox<String> c=scelta(tooltip);
	interact(()->c.getSelectionModel().select(voce));
}

/** Reads the open alert's text and closes it with OK. */
private String avviso()
{
	DialogPane pane=lookup(".dialog-pane").queryAs(DialogPane.class);
	String testo=pane.getContentText();
	// Closing with OK stops a stale dialog from matching the next lookup.
	clickOn(pane.lookupButton(ButtonType.OK));
	return testo;
}

private Node[] pulsanti(String testo)
{
	// Sorting by screen Y makes index 0 the topmost match, as with the two a capo buttons; an
	// empty result means no button carries that label.
	return lookup(testo).match((Node n)->n instanceof Button).queryAll().stream().sorted(Comparator.comparingDouble((Node n)->n.localToScreen(0,0).getY()))
			.toArray(Node[]::new);
}

/** Fills the header of an 8x4 map and presses anteprima. */
private void mappa(String nome)
{
	// Recorded before anteprima so cleanup still runs if a later assertion fails.
	mappe.add(nome);
	scrivi("nome mappa",nome);
	scrivi("materia","storia");
	scrivi("autore","rossi");
	// 8 columns by 4 rows gives the 32 grid buttons counted in the anteprima test.
	scegli("scegli il numero delle colonne della mappa","8");
	scegli("scegli il numero delle righe della mappa","4");
	clickOn("anteprima");
}

private void colore(Color c)
{
	clickOn("sfondo cella");
	ColorPicker picker=lookup((Node n)->n instanceof ColorPicker).queryAs(ColorPicker.class);
	// As the picker's palette does when a colour is clicked.
	interact(()->
	{
		picker.setValue(c);
		picker.fireEvent(new ActionEvent());
	});
	clickOn("OK");
}

/** Fills the left panel and presses crea cella; a null name keeps the one offered. */
private void cella(String nome,String testo,String allineamento,String colonna,String riga,String spanC,String spanR,
		String finestra)
{
	// After anteprima the cell name field already holds the map name, which makes the first cell
	// the root.
	if(nome!=null)
	{
		scrivi("nome cella",nome);
	}
	scrivi("testo cella",testo);
	scegli("come vuoi allineare il testo nella cella?",allineamento);
	// Every cell gets the same background colour.
	colore(Color.web("#ffcc00"));
	scegli("in quale colonna vuoi la cella?",colonna);
	scegli("in quale riga vuoi la cella?",riga);
	scegli("quante colonne vuoi che occupi la cella?",spanC);
	scegli("quante righe vuoi che occupi la cella?",spanR);
	if(finestra!=null)
	{
		scegli("vuoi creare una finestra di approfondimento?",finestra);
	}
	clickOn("crea cella ->");
}

private String leggi(String percorso) throws IOException
{
	// Files.readString decodes as UTF-8; paths are relative to the working directory.
	return Files.readString(Path.of(percorso));
}

@Test
void avvioEAvvisoSenzaNome()
{
	assertEquals("mappe interattive multimediali",stage.getTitle());
	clickOn("anteprima");
	assertEquals("Attenzione! Scegli un nome per la mappa che stai creando!",avviso());
}

@Test
void anteprimaCreaLaCartellaDellaMappa() throws IOException
{
	// The checks run in order: map name, then materia, then rows, so each alert only appears once
	// the earlier fields are filled.
	scrivi("nome mappa","test_ante");
	clickOn("anteprima");
	assertEquals("Attenzione! Indica la materia a cui la mappa si riferisce!",avviso());
	mappe.add("test_ante");
	scrivi("materia","storia");
	scrivi("autore","rossi");
	scegli("scegli il numero delle colonne della mappa","8");
	clickOn("anteprima");
	assertEquals("Attenzione! Per creare la mappa devi indicare quante righe deve avere!",avviso());
	scegli("scegli il numero delle righe della mappa","4");
	clickOn("anteprima");
	for(String d:new String[] {"code","font","imgs","audio"})
	{
		assertTrue(new File("mappe/test_ante/"+d).isDirectory(),d);
	}
	// Length is 0 for a missing file, so the source font must exist before its copy's size is
	// compared.
	long font=new File("font/Montserrat-Regular.ttf").length();
	assertTrue(font>0);
	assertEquals(font,new File("mappe/test_ante/font/Montserrat-Regular.ttf").length());
	for(String f:new String[] {"code/codice.js","code/stile.css","test_ante.html"})
	{
		File file=new File("mappe/test_ante/"+f);
		// The page, script and style files stay empty until salva writes them.
		assertTrue(file.exists()&&file.length()==0,f);
	}
	assertEquals(32,lookup("#r2button").queryAll().size());
	// After anteprima the header is locked against edits.
	assertFalse(campo("nome mappa").isEditable());
	assertFalse(campo("materia").isEditable());
	assertTrue(scelta("scegli il numero delle righe della mappa").isDisabled());
	assertEquals("test_ante",campo("nome cella").getText());
	// A second anteprima starts the map again: the next cell is its root.
	cella(null,"prima radice","al centro","1","1","1","1",null);
	clickOn("anteprima");
	cella(null,"radice","al centro","1","1","1","1",null);
	clickOn("salva");
	// The root's div id is the map name.
	assertTrue(leggi("mappe/test_ante/test_ante.html").contains("<div id=\"test_ante\"  onmouseover"));
}

@Test
void sfondoCellaScriveIlColore()
{
	colore(Color.rgb(255,128,0));
	// rgb 255,128,0 becomes hex ff 80 00, written into the field whose prompt is #ffffff.
	assertEquals("#ff8000",campo("#ffffff").getText());
}

@Test
void creaCellaERegole()
{
	cella("prima","prima","al centro","1","1","1","1",null);
	assertEquals("Attenzione! Non hai ancora creato la mappa!",avviso());
	mappa("test_crea");
	// A column span of 2 means the root covers columns 1 and 2 of row 1.
	cella(null,"radice","al centro","1","1","2","1",null);
	Node radice=pulsanti("radice")[0];
	assertEquals(Integer.valueOf(2),GridPane.getColumnSpan(radice));
	// Reusing the map name is rejected because the root already holds it.
	cella("test_crea","doppio","al centro","4","1","1","1","no");
	assertEquals("Attenzione! Questo nome è già stato usato, scegli un nome unico per ogni cella!",avviso());
	// A name differing only in case and in a space for an underscore is also rejected as a
	// duplicate.
	cella("Test crea","doppio","al centro","4","1","1","1","no");
	assertEquals("Attenzione! Questo nome è già stato usato, scegli un nome unico per ogni cella!",avviso());
	// Starting at column 7 and spanning 3 would need columns 7 to 9 on an 8-column map.
	cella("lunga","lunga","al centro","7","2","3","1","no");
	assertEquals("Attenzione! La cella occupa troppe colonne!",avviso());
	// Rows 1 and 2 of column 2 overlap the root, which spans columns 1 and 2 of row 1.
	cella("sopra","sopra","al centro","2","1","1","2","no");
	assertEquals("Attenzione! La cella si sovrappone ad un' altra, cambiane la posizione!",avviso());
	// With a window requested, crea cella first asks for the window's side; the cell is made only
	// on the second press.
	cella("finestra","con finestra","a destra","3","1","1","1","si");
	assertEquals("Attenzione! La finestra di approfondimento allineata a dx (cella a sinistra) o a sx (cella a destra)?",avviso());
	scegli("se la cella è sulla sinistra della mappa meglio che la finestra sia a destra e viceversa","destra");
	scrivi("titolo della finestra","titolo");
	scrivi("testo della finestra","approfondimento");
	clickOn("crea cella ->");
	assertEquals(1,pulsanti("con finestra").length);
	// The cell text gains an icon marking that it opens a window.
	assertTrue(campo("testo cella").getText().endsWith(" <img src='imgs/finestra.png' style='vertical-align:bottom;' />"));
	// A cell that covers a smaller one without a corner inside it.
	cella("mezzo","in mezzo","al centro","5","2","1","1","no");
	// Columns 4 to 6 and rows 1 to 3 enclose the cell at column 5, row 2.
	cella("intorno","intorno","al centro","4","1","3","3","no");
	assertEquals("Attenzione! La cella si sovrappone ad un' altra, cambiane la posizione!",avviso());
	assertEquals(1,pulsanti("in mezzo").length);
}

@Test
void annullaTogliLUltimaCella() throws IOException
{
	// Undo with no cells gives an alert.
	clickOn("annulla");
	assertEquals("Attenzione!Non ci sono processi da annullare!",avviso());
	mappa("test_annulla");
	cella(null,"prima radice","al centro","1","1","1","1",null);
	// The root can be undone too, leaving the map empty.
	clickOn("annulla");
	assertEquals(0,pulsanti("prima radice").length);
	// The root is made again after its undo; then a cell is undone twice.
	cella(null,"radice","al centro","1","1","1","1",null);
	cella("seconda","seconda cella","al centro","2","1","1","1","no");
	clickOn("annulla");
	assertEquals(0,pulsanti("seconda cella").length);
	clickOn("annulla");
	// After one undo, a second undo in a row is refused.
	assertEquals("Attenzione!Si può annullare solo l' ultima cella aggiunta!",avviso());
	cella("terza","terza cella","al centro","3","1","1","1","no");
	clickOn("salva");
	String html=leggi("mappe/test_annulla/test_annulla.html");
	assertTrue(html.contains("<div id=\"test_annulla\"")&&html.contains("<div id=\"terza\">"),html);
}

@Test
void aCapoEGrassetto()
{
	TextInputControl testo=campo("testo cella");
	TextInputControl finestra=campo("testo della finestra");
	interact(()->
	{
		// Caret 3 sits right after the first word in both fields.
		testo.setText("uno due");
		testo.positionCaret(3);
		finestra.setText("tre quattro");
		finestra.positionCaret(3);
	});
	Node[] acapo=pulsanti("a capo");
	// acapo[0] is the upper button, for the cell text, and acapo[1] is for the window text.
	clickOn(acapo[0]);
	clickOn(acapo[1]);
	assertEquals("uno<br> due",testo.getText());
	assertEquals("tre<br> quattro",finestra.getText());
	Node[] grassetto=pulsanti("grassetto");
	// Selecting characters 0 to 3 wraps "uno" in bold tags.
	interact(()->testo.selectRange(0,3));
	clickOn(grassetto[0]);
	assertEquals("<b>uno</b><br> due",testo.getText());
	// Grassetto with nothing selected gives an alert, not a change.
	interact(()->finestra.deselect());
	clickOn(grassetto[1]);
	assertEquals("Attenzione! Seleziona il testo che vuoi proporre in grassetto!",avviso());
}

@Test
void immagineSenzaTestoEPulisci()
{
	scrivi("nome cella","cella");
	scrivi("testo cella","testo");
	// The image can only be added once the window has text.
	clickOn("immagine");
	assertEquals("Attenzione! Aggiungi il testo della finestra di approfondimento, poi l' immagine!",avviso());
	scrivi("testo della finestra","approfondimento");
	scrivi("titolo della finestra","titolo");
	clickOn("pulisci");
	for(String p:new String[] {"nome cella","testo cella","testo della finestra","titolo della finestra"})
	{
		assertEquals("",campo(p).getText(),p);
	}
}

@Test
void salvaScriveLaMappa() throws IOException
{
	mappa("test_salva");
	clickOn("salva");
	// Saving a map with no cells gives an alert.
	assertEquals("Attenzione! non hai ancora creato celle!",avviso());
	cella(null,"testo radice","a sinistra","1","1","1","1",null);
	// The Java literal yields the text testo "seconda" 1\2, with quotes and a backslash to check
	// escaping.
	cella("seconda","testo \"seconda\" 1\\2","a destra","2","2","1","1","no");
	clickOn("salva");
	String html=leggi("mappe/test_salva/test_salva.html");
	assertTrue(html.contains("<div id=\"test_salva\"")&&html.contains("<div id=\"seconda\">"),html);
	String js=leggi("mappe/test_salva/code/codice.js");
	// The script holds each cell's name and text with quotes and backslashes escaped by a
	// backslash.
	assertTrue(js.contains("[\"test_salva\",\"testo radice\",")&&js.contains("[\"seconda\",\"testo \\\"seconda\\\" 1\\\\2\","),js);
	// "a sinistra" and "a destra" reach the saved page.
	assertTrue(js.contains("grid-row:1;text-align:left;")&&js.contains("grid-row:2;text-align:right;"),js);
	assertTrue(new File("mappe/test_salva/code/stile.css").length()>0);
	// One audio file is expected per cell, named after the cell; the root's is named after the
	// map.
	for(String f:new String[] {"imgs/close.png","imgs/enlarge.png","imgs/finestra.png","audio/test_salva.mp3",
			"audio/seconda.mp3"})
	{
		assertTrue(new File("mappe/test_salva/"+f).exists(),f);
	}
}

@Test
void apriSenzaMappa()
{
	clickOn("apri");
	assertEquals("Attenzione! Non hai ancora creato la mappa!",avviso());
	scrivi("nome mappa","test_apri");
	// With a name but no saved page, apri reports a missing file.
	clickOn("apri");
	assertEquals("Attenzione! Il file non esiste! Forse non hai ancora salvato?",avviso());
}

@Test
void rifaiDaCapoPoiNuovaMappa() throws IOException
{
	mappa("test_prima");
	cella(null,"prima","al centro","1","1","1","1",null);
	// Rifai da capo clears and unlocks the header so a new map can start.
	clickOn("rifai da capo");
	assertEquals("",campo("nome mappa").getText());
	assertTrue(campo("nome mappa").isEditable()&&campo("autore").isEditable());
	assertFalse(scelta("scegli il numero delle colonne della mappa").isDisabled());
	// A second map built after the reset saves its own cells.
	mappa("test_seconda");
	cella(null,"radice","al centro","1","1","1","1",null);
	cella("altra","altra cella","al centro","2","1","1","1","no");
	clickOn("salva");
	String html=leggi("mappe/test_seconda/test_seconda.html");
	assertTrue(html.contains("<div id=\"test_seconda\"")&&html.contains("<div id=\"altra\">"),html);
}
}
