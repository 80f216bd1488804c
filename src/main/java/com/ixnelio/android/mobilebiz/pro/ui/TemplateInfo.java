/*
 * Holds one template's descriptive fields, its input fields and four file paths. The constructor
 * derives three of the paths from the directory that holds the source file. toString lists the
 * metadata for logging or display.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

import java.io.File;
import java.util.ArrayList;

public final class TemplateInfo
{
    public String id;
    public String name;
    public String description;
    public String author;
    public String email;
    public String lastUpdated;
    public String version;
    // document type the template is made for (estimate, salesorder, cashsale, invoice, customerpayment)
    public String type;

    public String sourcePath;
    public String templatePath;
    public String outputPath;
    public String localOutputPath;

    public ArrayList<InputField> items;

    public TemplateInfo(ArrayList<InputField> items, String id, String name, String description,
            String author, String email, String lastUpdated, String version, String path)
    {
        this.id = id;
        this.name = name;
        this.description = description;
        this.author = author;
        this.email = email;
        this.lastUpdated = lastUpdated;
        this.version = version;
        sourcePath = path;

        // All three derived files sit next to the source file: a path "/t/a/info.xml" gives
        // "/t/a/template.html", "/t/a/output.html" and "/t/a/output-local.html". A path with no
        // parent yields the bare file names.
        File parent = new File(path).getParentFile();
        templatePath = new File(parent, "template.html").getPath();
        outputPath = new File(parent, "output.html").getPath();
        localOutputPath = new File(parent, "output-local.html").getPath();

        this.items = items;
    }

    @Override
    public final String toString()
    {
        return "id(" + id + ") name(" + name + ") description(" + description
                + ") email(" + email + ") lastupdated(" + lastUpdated
                + ") author(" + author + ") version(" + version + ")";
    }
}
