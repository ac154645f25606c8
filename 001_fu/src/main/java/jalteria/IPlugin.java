/*
 * Contract for plugins: initialization through an access point, plus identity and descriptive
 * metadata.
 */
package jalteria;

public interface IPlugin {
    public void initialize(PluginAccessPoint accessPoint);
    public String getUniqueName();
    public String getDisplayName();
    public String getVersion();
    public String getAuthor();
    public String getDescription();
}
