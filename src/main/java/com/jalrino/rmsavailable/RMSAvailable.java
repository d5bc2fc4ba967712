package com.jalrino.rmsavailable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RMSAvailable extends MIDlet implements CommandListener {
    private Form form;
    private StringItem rmsString;
    private Command exitCommand;

    public RMSAvailable() {
    }

    //Returns the number of bytes available in a record store,
    //and on failing, it returns -1
    public static int getStoreSizeAvailable(){
        // Stays -1 if opening or querying the store throws, and the form then shows "-1 байт".
        int sizeAvailable=-1;
        try{
            // Passing true creates the "temp" store if it does not exist, so a size can be read
            // even on a first run.
            RecordStore store=RecordStore.openRecordStore("temp",true);
            sizeAvailable =store.getSizeAvailable();
            store.closeRecordStore();
        }catch(RecordStoreException rse){
            rse.printStackTrace();
        }
        return sizeAvailable;
    }
    
    
    /////////////////////
    //Showing form on display
    private void showForm() {
        getDisplay().setCurrent(get_form());
    }
    
    public void commandAction(Command c, Displayable d) {
        if (d == form) {
            if (c == exitCommand) {
                exitMIDlet();
            }
        }
    }
    
    public Display getDisplay() {
        return Display.getDisplay(this);
    }
    
    public void exitMIDlet() {
        getDisplay().setCurrent(null);
        // The application manager does not call destroyApp after notifyDestroyed, so it is called
        // here first.
        destroyApp(true);
        notifyDestroyed();
    }
    
    public Form get_form() {
        // startApp can run again after a pause, so the form is built only once and then reused.
        if (form == null) {
            form = new Form(null, new Item[] { get_RMSString() });
            form.addCommand(get_exitCommand());
            form.setCommandListener(this);
        }
        return form;
    }
    
    public StringItem get_RMSString() {
        if (rmsString == null) {
            // The text is built once, on first use, so the form keeps showing the free space
            // measured when it was first displayed and does not refresh it.
            rmsString = new StringItem("Свободно постоянной памяти", RMSAvailable.getStoreSizeAvailable() + " байт");
        }
        return rmsString;
    }
    /**
     * Returns an initiliazed instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command get_exitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Выход", Command.EXIT, 1);
        }
        return exitCommand;
    }
    
    /**
     * Called when MIDlet is started.
     * Shows the form.
     */
    public void startApp() {
        showForm();
    }
    
    /**
     * Called when MIDlet is paused.
     */
    public void pauseApp() {
    }
    
    /**
     * Called to signal the MIDlet to terminate.
     * @param unconditional if true, then the MIDlet has to be unconditionally terminated and all resources has to be released.
     */
    public void destroyApp(boolean unconditional) {
    }
}
