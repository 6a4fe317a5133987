/*
 * Process-wide static fields that hold the current selection and the list of duplicate groups,
 * shared by whatever code reads or writes them.
 */
package com.ixdator.dublicatefileremover.utils;

import java.util.ArrayList;

public final class SelectionState {
  public static ArrayList<Object> selectedItems = new ArrayList<Object>();
  public static ArrayList<FileModel.DuplicateGroup> files = new ArrayList<>();
  public static String selectedPath;
  public static long selectedSize;
  public static FileModel.MediaType selectedFile;
}
