/*
 * Wraps a plugin so that any Throwable raised by its five metadata getters is caught, reported and
 * replaced by a fixed placeholder, so callers always get a string back. Each failure is sent to
 * the message log with the plugin's display name, and its stack trace is printed. initialize is
 * passed straight through, so anything it throws reaches the caller. A class loader given at
 * construction lets callers test whether a class name resolves through it.
 */
package pp.domaineditpro.pluginhandling;

import jalteria.IPlugin;
import jalteria.PluginAccessPoint;

/**
 * A plugin that is guarded against throwable errors in the underlying plugin.
 * 
 * Throwable errors from the plugin's query methods are redirected into the
 * message log and replaced by {@link #ERROR_STRING}.
 */
public class SafePlugin implements IPlugin {
    /**
     * Receives one line of text for each Throwable caught by the wrapper.
     */
    public interface IMessageLog {
        public void addMessage(String text);
    }
    
    /**
     * Returned in place of any value the wrapped plugin failed to produce, and used as the name
     * when the display name itself fails.
     */
    public static final String ERROR_STRING = "<error>";
    
    //--------------------------------------------------------------------
    // Data
    //--------------------------------------------------------------------
    
    /**
     * The underlying plugin.
     */
    private IPlugin m_rawPlugin;
    
    /**
     * To check if a class name belongs to this plugin.
     */
    private ClassLoader m_classLoader;
    
    private IMessageLog m_messageLog;
    
    //--------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------
    
    public SafePlugin(IPlugin rawPlugin, 
            ClassLoader classLoader,
            IMessageLog messageLog) {
        m_rawPlugin = rawPlugin;
        m_classLoader = classLoader;
        m_messageLog = messageLog;
    }
    
    public boolean isClassOfThisPlugin(String canonicalClassName) {
        try {
            // Passing false locates the class without running its static initializers. Only
            // ClassNotFoundException is caught, so other errors from loading propagate.
            Class.forName(canonicalClassName, false, m_classLoader);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    
    //===================================================================
    // Error handling
    //===================================================================
    
    public void uncaughtException(Throwable t) {
        // Query the raw plugin directly; a failing getDisplayName() would
        // otherwise report its own error again and again.
        String displayName;
        try {
            displayName = m_rawPlugin.getDisplayName();
        } catch (Throwable nameError) {
            displayName = ERROR_STRING;
        }
        m_messageLog.addMessage(
                "UNCAUGHT EXCEPTION in plugin \"" + displayName + "\": " 
                + t.toString());
        // The log line holds only t.toString(); the full trace goes to standard error.
        t.printStackTrace();
    }
    
    //-------------------------------------------------------------------
    // Access to Plugin : Methods
    //-------------------------------------------------------------------
    
    @Override
    public String getAuthor() {
        try {
            return m_rawPlugin.getAuthor();
        } catch (Throwable e) {
            // Catching Throwable also covers Errors. For example, a NullPointerException here logs
            // "UNCAUGHT EXCEPTION in plugin "X": java.lang.NullPointerException" and the caller
            // receives "<error>".
            uncaughtException(e);
            return ERROR_STRING;
        }
    }
    
    @Override
    public String getDescription() {
        try {
            return m_rawPlugin.getDescription();
        } catch (Throwable e) {
            uncaughtException(e);
            return ERROR_STRING;
        }
    }
    
    @Override
    public String getDisplayName() {
        try {
            return m_rawPlugin.getDisplayName();
        } catch (Throwable e) {
            uncaughtException(e);
            return ERROR_STRING;
        }
    }
    
    @Override
    public String getUniqueName() {
        try {
            return m_rawPlugin.getUniqueName();
        } catch (Throwable e) {
            uncaughtException(e);
            return ERROR_STRING;
        }
    }
    
    @Override
    public String getVersion() {
        try {
            return m_rawPlugin.getVersion();
        } catch (Throwable e) {
            uncaughtException(e);
            return ERROR_STRING;
        }
    }
    
    @Override
    public void initialize(PluginAccessPoint pluginAccessPoint) {
        // Not wrapped: exceptions from the plugin's initialization propagate to the caller.
        m_rawPlugin.initialize(pluginAccessPoint);
    }
}
