/*
 * Finds duplicate files on external storage. findDuplicates gathers candidate paths with the
 * recursive collectFiles walk, filtered by isOfType, then hashes each file with contentDigest and
 * buckets the paths by that hash. Nothing is kept between calls, so every call rescans and
 * rehashes the whole tree.
 */
package com.ixdator.dublicatefileremover.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The kinds of files the app scans for, and the groups of duplicates that a scan finds.
 */
public final class FileModel {
  public enum MediaType { PICTURES, VIDEOS, AUDIOS, DOCS }

  /**
   * Files of identical content. key names that content, and files holds their paths in the order
   * found; the first is the copy that is kept.
   */
  public static class DuplicateGroup {
    public String key;
    public ArrayList<String> files = new ArrayList<>();
  }

  /**
   * Walks all of external storage and groups the files of the given type by their content. Only
   * groups of two or more files are returned, keyed by the MD5 digest of the content. A file that
   * can't be read is left out.
   */
  public static ArrayList<DuplicateGroup> findDuplicates(MediaType type) {
    ArrayList<String> paths = new ArrayList<>();
    collectFiles(Environment.getExternalStorageDirectory(), type, paths);

    // A LinkedHashMap keeps the groups in the order their first file was met, and each group's
    // files in walk order; a plain HashMap would shuffle the groups that are returned.
    Map<String, DuplicateGroup> groupsByContent = new LinkedHashMap<>();
    for (String path : paths) {
      try {
        // Each path gets its own digest, so one unreadable file drops only that path; the catch
        // below skips it and leaves the groups already built untouched.
        String key = contentDigest(path);
        DuplicateGroup group = groupsByContent.get(key);
        if (group == null) {
          group = new DuplicateGroup();
          group.key = key;
          groupsByContent.put(key, group);
        }
        group.files.add(path);
      } catch (IOException e) {
        // unreadable file
      }
    }

    ArrayList<DuplicateGroup> duplicates = new ArrayList<>();
    for (DuplicateGroup group : groupsByContent.values()) {
      // A group of one has no duplicate; e.g. three paths hashing to X, X and Y give one group
      // holding the two X paths.
      if (group.files.size() > 1) {
        duplicates.add(group);
      }
    }
    return duplicates;
  }

  /**
   * Adds the paths of the files of the given type below directory, walking it as
   * vibhavapps_MainActivity.collectTxtFiles does for text files.
   */
  private static void collectFiles(File directory, MediaType type, ArrayList<String> paths) {
    // listFiles returns null rather than an empty array when the path isn't a readable directory;
    // without this check the loop would throw.
    File[] children = directory.listFiles();
    if (children == null) {
      // unreadable or missing directory
      return;
    }
    for (File file : children) {
      if (file.isDirectory()) {
        collectFiles(file, type, paths);
      } else if (isOfType(file.getPath(), type)) {
        paths.add(file.getPath());
      }
    }
  }

  private static boolean isOfType(String path, MediaType type) {
    switch (type) {
      case PICTURES:
        return FileUtils.isImage(path);
      case VIDEOS:
        return FileUtils.isVideo(path);
      case AUDIOS:
        return FileUtils.isAudio(path);
      default:
        return FileUtils.isDocument(path);
    }
  }

  private static String contentDigest(String path) throws IOException {
    MessageDigest digest;
    try {
      // Every Java platform must provide MD5, so this wrapped exception is not expected in
      // practice.
      digest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
    try (InputStream in = new FileInputStream(path)) {
      byte[] buffer = new byte[8192];
      // Only the bytes actually read are hashed, since the last chunk usually fills just part of
      // the buffer; read returns -1 at end of file.
      for (int read; (read = in.read(buffer)) != -1; ) {
        digest.update(buffer, 0, read);
      }
    }
    // Signum 1 keeps the digest positive and %032x pads it to 32 hex digits, so a digest that
    // starts with a zero byte still gives a full-length key with its leading zeros.
    return String.format("%032x", new BigInteger(1, digest.digest()));
  }
}
