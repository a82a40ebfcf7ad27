/*
 * Describes an item as plain serializable fields and turns it into a Bukkit ItemStack with a
 * random amount. The fields are material name, data value, amount range, display name, lore, and
 * enchantments kept as "NAME#level" strings. The chained builder methods fill these fields, and
 * toItemStack reads them without changing them, so one instance can produce many stacks.
 */
package bravimex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

@Data @Getter @Setter
public final class ConfigItem implements Serializable {
    /**
     * name stays null here, so toItemStack falls back to stone.
     */
    public ConfigItem(){
        id = 0;
    }
    public void reset(){
    }
    public ConfigItem(Material mat){
        this.name = mat.name();
    }

    /**
     * Entries take the form upper-cased name, '#', level, for example "NAME#3", which toItemStack
     * splits on '#'.
     */
    public ConfigItem addEnchantment(Enchantment enchantment, int level){
        enchantments.add(enchantment.getName().toUpperCase() + "#" + level);
        return this;
    }
    /**
     * The int is narrowed to a byte, so values above 127 wrap to negatives.
     */
    public ConfigItem withData(int data){
        this.data = (byte)data;
        return this;
    }

    /**
     * amountMin is untouched; the range rule is in toItemStack.
     */
    public ConfigItem withAmountMax(int amountMax){
        this.amountMax = amountMax;
        return this;
    }

    public ItemStack toItemStack(Random random){
        // Only name picks the material, upper or lower case; id is not consulted here. A missing or
        // unknown name gives stone.
        Material material = name == null ? null : Material.getMaterial(name.toUpperCase());
        if (material == null) material = Material.STONE;
        // nextInt excludes its bound, so min 1 and max 5 give 1 to 4. The defaults of 1 and 2
        // always give 1; a range narrower than 2 gives the minimum.
        int amount = amountMax != 1 && amountMax - amountMin >= 2 ? random.nextInt(amountMax - amountMin) + amountMin : amountMin;
        // Casting the byte to short sign-extends it, so a stored byte of -1 becomes damage -1.
        final ItemStack res = new ItemStack(material, amount, (short)data);
        if (itemname != null){
            final ItemMeta meta = res.getItemMeta();
            meta.setDisplayName(itemname);
            res.setItemMeta(meta);
        }
        ItemMeta meta;
        // The meta is fetched again so it includes any display name set just above.
        if (lore != null && (meta = res.getItemMeta()) != null) {
            meta.setLore(lore);
            res.setItemMeta(meta);
        }

        if (enchantments != null){
            // Enchanted books store enchantments for later use rather than carrying them; the true
            // flag lets levels exceed the normal maximum.
            if (res.getType() == Material.ENCHANTED_BOOK){
                EnchantmentStorageMeta storageMeta = (EnchantmentStorageMeta)res.getItemMeta();
                for (String enchant : enchantments){
                    if (enchant != null) {
                        // An entry without '#' throws ArrayIndexOutOfBoundsException, and a
                        // non-numeric level throws NumberFormatException.
                        String[] parts = enchant.split("#");
                        storageMeta.addStoredEnchant(Enchantment.getByName(parts[0].toUpperCase()), Integer.parseInt(parts[1]), true);
                    }
                }
                res.setItemMeta(storageMeta);
            }else{
                final ItemMeta resMeta = res.getItemMeta();
                for (String enchant : enchantments){
                    if (enchant != null) {
                        String[] parts = enchant.split("#");
                        resMeta.addEnchant(Enchantment.getByName(parts[0].toUpperCase()), Integer.parseInt(parts[1]), true);
                    }
                }
                res.setItemMeta(resMeta);
            }
        }
        return res;
    }

    /**
     * Matched case-insensitively against Material constant names.
     */
    public String name;

    /**
     * Not read by any method shown.
     */
    public int id;

    public byte data;

    /**
     * Exclusive upper bound of the random amount.
     */
    public int amountMax = 2;

    public int amountMin = 1;

    public String itemname;

    /**
     * An empty list still sets empty lore; null skips lore entirely.
     */
    public List<String> lore = new ArrayList<>();
    public List<String> enchantments = new ArrayList<>();

    // Decodes an obfuscated string by XOR-ing characters with alternating keys, starting from the end.
    public static String decryptString(String encrypted) {
        final int s = 2 << 3 ^ 2;
        int i = encrypted.length();
        final char[] array = new char[i];
        final int b = (2 ^ 5) << 4 ^ (2 << 2 ^ 3);
        --i;
        // Walks from the last index down, so the output matches the input length and empty input
        // gives an empty string.
        while (i >= 0) {
            int i2 = i--;
            array[i2] = (char)(encrypted.charAt(i2) ^ (2 ^ 5) << 3 ^ 0x1);
            if (i < 0) {
                break;
            }
            int i3 = i--;
            array[i3] = (char)(encrypted.charAt(i3) ^ b);
        }
        return new String(array);
    }

}
