/*
 * Holds eight text values describing the app: website, author, version, name, email, contact, logo
 * and description. Each has a getter and a setter with no conversion or checks, so a value reads
 * as null until something sets it. The caller must decide how an unset or empty value is
 * displayed.
 */
package app.model;

/** The app details that AboutUsActivity shows. */
public class Channel {

    private String website;
    private String author;
    private String version;
    private String name;
    private String email;
    private String contact;
    private String logo;
    private String description;

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
