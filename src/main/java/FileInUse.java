import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Polls lsof until neither the application bundle nor the CommLib launcher has open files. It
 * exits 0 when both are free, and 1 when files are in use in silent mode or when the user chooses
 * Exit.
 */
public class FileInUse {

    /**
     * @param args the command line arguments in following format:
     * args[0] = application name
     * args[1] = path to the folder holding locale.properties
     * args[2] = silent modus (true/false). Silent modus suppresses the dialog and immediately exits the program.  
     */
    
	private static String[] localizedText= {		    
        // Splash-Text in English           //[0]
        "<html>Please close the application listed below and click Retry to proceed with the installation.  Clicking Exit quits the installation.<html>",   
        // Splash-Text in Danish            //[1]
        "<html>Nedenstående filer anvendes i øjeblikket. Applikationen, der anvender filen, vises ved siden af filnavnet. Luk applikationen og klik på Forsøg igen. Installationen afsluttes ved at klikke på Afslut.<html>",
        // Splash-Text in French            //[2]
        "<html>Les fichiers listés ci-dessous sont en cours d'utilisation. L'application qui utilise le fichier est indiquée à côté du nom du fichier. Fermez l'application et cliquez sur Réessayer. Cliquez sur Quitter pour quitter le programme d'installation.<html>",
        // Splash-Text in German            //[3]
        "<html>Auf die unten aufgeführten Dateien wird zurzeit zugegriffen. Die Anwendung, die auf die Datei zugreift, ist neben dem Dateinamen aufgeführt. Beenden Sie die Anwendung, und klicken Sie auf 'Wiederholen'. Wenn Sie auf 'Beenden' klicken, wird die Installation beendet.<html>",
        // Splash-Text in Italian           //[4]
        "<html>I file elencati di seguito sono correntemente in uso. L'applicazione che utilizza il file è elencata accanto al nome del file. Chiudere l'applicazione e scegliere Riprova. Scegliendo Esci si chiude l'installazione.<html>",
        // Splash-Text in Norwegian         //[5]
        "<html>Filene som er oppført nedenfor er for øyeblikket i bruk. Programmet som bruker filen er oppført ved siden av filnavnet. Lukk programmet og velg Prøv på nytt. Hvis du velger Avslutt, avsluttes installasjonen.<html>",
        // Splash-Text in Dutch             //[6]
        "<html>De bestanden hieronder zijn momenteel in gebruik. De toepassing die het bestand gebruikt staat naast de naam van het bestand. Sluit de toepassing en klik op Opnieuw proberen. Door op Afsluiten te klikken wordt de installatie afgesloten.<html>",
        // Splash-Text in Finnish           //[7]
        "<html>Alla mainitut tiedostot ovat parhaillaan käytössä. Tiedostoa käyttävä sovellus on mainittu tiedoston nimen vieressä. Sulje sovellus ja napsauta Yritä uudelleen. Lopeta-painike lopettaa asennuksen.<html>",
        // Splash-Text in Portuguese        //[8]
        "<html>Os ficheiros listados abaixo estão a ser utilizados. A aplicação que está a utilizar o ficheiro está listada junto ao nome do ficheiro. Feche a aplicação e faça clique em Repetir. Sai da instalação se fizer clique em Sair.<html>",
        // Splash-Text in Spanish           //[9]
        "<html>Los archivos de la lista siguiente se encuentran actualmente en uso. La aplicación que utiliza el archivo aparece junto al nombre del archivo. Cierra la aplicación y presiona Reintentar. Presionar Salir terminará la instalación.<html>",
        // Splash-Text in Swedish           //[10]
        "<html>De filer som listas nedan används för närvarande. Den applikation som använder filen visas bredvid filnamnet. Stäng applikationen och klicka på Försök igen. Om du klickar på Avsluta avslutas installationen.<html>",  
        
        // Button-Text in English           //[11]
        "Exit",
        // Button-Text in English           //[12]
        "Retry",  
        // Button-Text in Danish            //[13]
        "Afslut",
        // Button-Text in Danish            //[14]
        "Forsøg igen", 
        // Button-Text in French            //[15]
        "Quitter", 
        // Button-Text in French            //[16]
        "Réessayer",
        // Button-Text in German            //[17]
        "Beenden",  
        // Button-Text in German            //[18]
        "Wiederholen",
        // Button-Text in Italian           //[19]
        "Esci",  
        // Button-Text in Italian           //[20]
        "Riprova",
        // Button-Text in Norwegian         //[21]
        "Avslutt",  
        // Button-Text in Norwegian         //[22]
        "Prøv på nytt", 
        // Button-Text in Dutch             //[23]
        "Afsluiten",  
        // Button-Text in Dutch             //[24]
        "Opnieuw proberen",  
        // Button-Text in Finnish           //[25]
        "Lopeta",  
        // Button-Text in Finnish           //[26]
        "Yritä uudelleen",  
        // Button-Text in Portuguese        //[27]
        "Sair",  
        // Button-Text in Portuguese        //[28]
        "Repetir",  
        // Button-Text in Spanish           //[29]
        "Salir",
        // Button-Text in Spanish           //[30]
        "Reintentar",        
        // Button-Text in Swedish           //[31]
        "Avsluta",  
        // Button-Text in Swedish           //[32]
        "Försök igen" 
    };

    public static void main(String[] args) throws IOException {
    	boolean loop = true;
    	// Needs at least three arguments. Only "true", in any case, turns on silent mode; any
    	// other value shows the dialog.
    	boolean silent = Boolean.parseBoolean(args[2]);
    	String language = getLanguage(args[1]);
    	String text = localizedText[getID(language)];
    	// Each language has two button strings starting at index 11: Exit at 11 + 2*ID and Retry
    	// just after it. For German (ID 3) that gives 17 "Beenden" and 18 "Wiederholen". Adding a
    	// language means adding its message before index 11 and shifting these offsets.
    	String buttonExit = new StringBuilder ("<html>").append(localizedText[11 + getID(language)*2]).append("<html>").toString();
    	String buttonRetry = localizedText[12 + getID(language)*2];
    	String appli = "";
    	List<String> result = new ArrayList<String>();
    	List<String> resultCommLib = new ArrayList<String>();
    	// Built once and reused on every pass; only the application list is refreshed later.
    	FilesInUse dialog = new FilesInUse(args[0], text, appli, buttonExit, buttonRetry); // Construct dialog and set text and language
    	while(loop){	
    		// Reset on each pass so names found earlier don't pile up.
    		appli="";
    		// lsof +D searches the directory tree and prints nothing when no file below it is
    		// open. An empty result therefore means the bundle is free.
    		result = runCommand("lsof", new StringBuilder("+D/Applications/").append(args[0]).append(".App").toString());
    		resultCommLib = runCommand("lsof", "+D/Library/Application Support/TI Education/CommLib/1/NavNet/AppMuxServerLauncher.app");
    		// Both names can be listed, the second on its own line.
    		if (!result.isEmpty())
    			appli = new StringBuilder(appli).append(args[0]).toString();
			if (!resultCommLib.isEmpty())
    			appli = new StringBuilder(appli).append("\nTI-Nspire Applications").toString();
			dialog.jTextPane2.setText(appli);
			// Exit status 0 is the only success path.
			if (result.isEmpty() && resultCommLib.isEmpty()){
				loop = false;
				dialog.dispose();
				System.exit(0);
			}else{
    			// setVisible does not block, so the loop runs lsof again at once and rewrites the
    			// list while the window is open. Retry only hides the window until the next pass
    			// shows it again.
    			if (!silent)
    				dialog.setVisible(true);
    			else
    				System.exit(1);
			}
		}
    }
    
    /**
     * Returns the command's standard output, one entry per line. Standard error and the exit code
     * are ignored. If the command fails to start, the list is empty, which main reads as "nothing
     * open".
     */
    static public List<String> runCommand(String... command) {
    	List<String> output = new ArrayList<String>();
    	try {
    		Process proc = new ProcessBuilder(command).start();
            BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            // Ends when the process closes its output.
            while ((line = br.readLine()) != null) {
                output.add(line);
            }
            br.close();
    	} catch (IOException ioe) {
    		ioe.printStackTrace();
    	} 
        return output;
    }

    /**
     * Accepts two-letter and three-letter language codes, matched exactly and case-sensitively.
     * Any other value, including an empty string, gives 0 (English). The tests never overlap, so
     * their order does not matter.
     */
    private static int getID(String text){ // Get needed text ID for selected language
    	int ID =0;
    	if (text.equals("da") || text.equals("dan")) { //Danish
    		ID=1;
    	}
    	if (text.equals("fr") || text.equals("fra") || text.equals("fre")) { //French
    		ID=2;
    	}
    	if (text.equals("de") || text.equals("ger") || text.equals("deu")) { //German
    		ID=3;
    	}
    	if (text.equals("it") || text.equals("ita")) { //Italian
    		ID=4;
    	}
    	if (text.equals("no") || text.equals("nor")) { //Norwegian
    		ID=5;
    	}
    	if (text.equals("nl") || text.equals("dut") || text.equals("nld")) { //Dutch
    		ID=6;
    	}
    	if (text.equals("fi") || text.equals("fin")) { //Finnish
    		ID=7;
    	}
    	if (text.equals("pt") || text.equals("por")) { //Portuguese
    		ID=8;
    	}
    	if (text.equals("es") || text.equals("spa")) { //Spanish
    		ID=9;
    	}
    	if (text.equals("sv") || text.equals("swe")) { //Swedish
    		ID=10;
    	}
    	return ID;
    }

    /**
     * Returns the first line of path/locale.properties as it stands. Surrounding spaces are not
     * trimmed, so a line such as "de " falls back to English.
     */
    private static String getLanguage(String path) throws IOException{

    	String id="";
    	BufferedReader input = null;

    	try {
    		input = new BufferedReader(new FileReader(new StringBuilder(path).append("/locale.properties").toString()));
    		id = input.readLine();
    		if (id == null) id = ""; // empty file: fall back to English
    	}catch(FileNotFoundException e){
			/*if this happens the file doesn't exist --> the empty id selects English*/ 
    	}catch(IOException e){
    		// unreadable file: the id read so far is used
    	} finally {
    		// Closing the BufferedReader also closes the FileReader beneath it.
    		if (input != null) input.close();
    	}
    	//getLanguage gets id from the above file, files locale.properties should only contain 2 or 3 letter languageIDs.
    	return id;
    }
}
