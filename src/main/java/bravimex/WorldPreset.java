/*
 * Describes a world preset and renders it as a menu item. toItemStack parses icon as "id:data" and
 * builds the item from the legacy id. It then writes a lore of description bullets, an optional
 * warnings block and a credit line. decrypt is a standalone string helper built on the two private
 * key methods.
 */
package bravimex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class WorldPreset implements Serializable {
   public String icon;
   public String name;
   public List<String> description;
   public List<String> warnings;
   public String creator;
   public String ID;
   public boolean structures;
   public boolean map;

   public ItemStack toItemStack() {
      // icon must hold at least two colon-separated integers, e.g. "12:3"; otherwise the indexing
      // or parsing throws.
      String[] split = this.icon.split(":");
      // The data part is cut to a byte: 0–127 pass unchanged, while 200 becomes -56.
      ItemStack item = new ItemStack(BlockMaterials.fromLegacyId(Integer.parseInt(split[0]), (int)(byte)Integer.parseInt(split[1])));
      ItemMeta meta = item.getItemMeta();
      meta.setDisplayName(ChatColor.GREEN + "" + ChatColor.BOLD + this.name);
      List<String> lore = new ArrayList<>();
      lore.add("");
      lore.add(ChatColor.AQUA + "" + ChatColor.BOLD + "Description: ");
      // description is iterated without a null check, so it must be set; warnings, below, may be
      // null.
      Iterator iterator = this.description.iterator();

      String s;
      while(iterator.hasNext()) {
         s = (String)iterator.next();
         lore.add(ChatColor.GRAY + " ● " + s);
      }

      if (this.warnings != null && this.warnings.size() > 0) {
         lore.add("");
         // The header is singular for exactly one warning and plural otherwise.
         lore.add(ChatColor.RED + "" + ChatColor.BOLD + (this.warnings.size() == 1 ? "Warning: " : "Warnings: "));
         iterator = this.warnings.iterator();

         while(iterator.hasNext()) {
            s = (String)iterator.next();
            lore.add(ChatColor.GRAY + " ● " + s);
         }
      }

      lore.add("");
      // The "and additional structures" phrase appears only when structures is true.
      lore.add(ChatColor.GRAY + "" + ChatColor.ITALIC + "Configuration " + (this.structures ? "and additional structures " : "") + "made by " + ChatColor.GREEN + "" + ChatColor.ITALIC + this.creator);
      meta.setLore(lore);
      item.setItemMeta(meta);
      return item;
   }

   // XOR-decodes the string from its end, alternating between two keys
   public static String decrypt(String key) {
      int keyB = keyB();
      int len = key.length();
      char[] encrypted = new char[len];

      // Steps back two characters per pass, so the last character and every second one before it
      // use keyB and the rest use keyB2. For length 3, indices 2, 1 and 0 use keyB, keyB2 and
      // keyB. An empty string comes back empty.
      for(int i = len - 1; i >= 0; --i) {
         encrypted[i] = (char)(key.charAt(i--) ^ keyB);
         if (i < 0) {
            break;
         }

         encrypted[i] = (char)(key.charAt(i) ^ keyB2());
      }

      return new String(encrypted);
   }

   private static int keyB() {
      int key = 5 << 3;
      key ^= 3;
      return key;
   }

   private static int keyB2() {
      int key = 2 ^ 5;
      key <<= 4;
      key ^= 1;
      return key;
   }
}
