package com.brilania.wpapps.model;

import java.io.Serializable;

/**
 * Holds the help, self and site link strings from a category's meta links object. Each stays null
 * when its key is missing or null in the JSON.
 */
public class Links implements Serializable
{
    private String help;
    private String self;
    private String site;

    public Links()
    {
        super();
    }

    /**
     * @return the help
     */
    public String getHelp()
    {
        return help;
    }

    /**
     * @param help
     *            the help to set
     */
    public void setHelp(String help)
    {
        this.help = help;
    }

    /**
     * @return the self
     */
    public String getSelf()
    {
        return self;
    }

    /**
     * @param self
     *            the self to set
     */
    public void setSelf(String self)
    {
        this.self = self;
    }

    /**
     * @return the site
     */
    public String getSite()
    {
        return site;
    }

    /**
     * @param site
     *            the site to set
     */
    public void setSite(String site)
    {
        this.site = site;
    }
}
