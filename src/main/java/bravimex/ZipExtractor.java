/*
 * Unpacks a zip archive into a folder. extract walks the entries in order and skips any whose
 * canonical target lies outside the folder. It creates directories and hands each file entry to
 * writeEntry, which copies that entry's bytes in 4096-byte chunks. Checked I/O exceptions escape
 * unchecked through Lombok's @SneakyThrows, and both streams are closed in finally blocks.
 */
package bravimex;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

public final class ZipExtractor {
   private static final int BUFFER_SIZE = 4096;

   @SneakyThrows
   public void extract(String zipFile, String extractTo) {
      File destination = new File(extractTo);
      if (!destination.exists()) {
         // mkdir creates only the last path level.
         destination.mkdir();
      }

      ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFile));

      try {
         for(ZipEntry entry = zipIn.getNextEntry(); entry != null; entry = zipIn.getNextEntry()) {
            // Names are joined as given, so ".." segments can point elsewhere. The check below
            // compares canonical paths, and the appended File.separator stops a sibling such as
            // "out2" from passing for destination "out". An empty name resolves to the destination
            // itself and is skipped as well.
            String target = extractTo + File.separator + entry.getName();
            // entries that would end up outside the destination folder are skipped
            if (!new File(target).getCanonicalPath().startsWith(destination.getCanonicalPath() + File.separator)) {
               // Discards the skipped entry's data before the next entry is read.
               zipIn.closeEntry();
               continue;
            }

            if (!entry.isDirectory()) {
               // An archive need not list a file's folders as entries of their own.
               new File(target).getParentFile().mkdirs();
               this.writeEntry(zipIn, target);
            } else {
               File targetDir = new File(target);
               // Directory entries create every missing level.
               targetDir.mkdirs();
            }

            zipIn.closeEntry();
         }
      } finally {
         zipIn.close();
      }
   }

   @SneakyThrows
   private void writeEntry(ZipInputStream zipIn, String target) {
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target));
      byte[] bytesIn = new byte[BUFFER_SIZE];

      try {
         int read;
         // ZipInputStream.read returns -1 at the end of the current entry rather than the archive,
         // so only this entry's bytes are written.
         while((read = zipIn.read(bytesIn)) != -1) {
            out.write(bytesIn, 0, read);
         }
      } finally {
         out.close();
      }
   }

   // XOR-decodes the string from its end, alternating between two keys
   public static String decrypt(String key) {
      int keyB2 = keyB2();
      int len = key.length();
      char[] encrypted = new char[len];

      // The last character and every second one before it use keyB2 and the rest use keyB, with
      // key constants of their own.
      for(int i = len - 1; i >= 0; --i) {
         encrypted[i] = (char)(key.charAt(i--) ^ keyB2);
         if (i < 0) {
            break;
         }

         encrypted[i] = (char)(key.charAt(i) ^ keyB());
      }

      return new String(encrypted);
   }

   private static int keyB() {
      int key = 5 << 3;
      key ^= 2;
      return key;
   }

   private static int keyB2() {
      int key = 4 << 4;
      key ^= 3 << 2 ^ 1;
      return key;
   }
}
